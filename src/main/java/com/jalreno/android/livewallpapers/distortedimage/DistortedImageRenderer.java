package com.jalreno.android.livewallpapers.distortedimage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.RenderContext;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Renders every renderable with this one shader, which tints the texture and scrolls it over an
 * accumulated time value.
 */
public class DistortedImageRenderer implements Shader {

	// the shader program built from the sources below
	ShaderProgram shader;

	// current camera
	Camera camera;
	// current render context
	RenderContext context;

	// our custom uniforms.
	// u_projTrans & u_worldTrans are for the projection and transform matrix.
	// u_texture is the texture sampler.
	// u_time is one that we are going to pass in ourselves.
	int projTransUniform, worldTransUniform, textureUniform, timeUniform;

	/**
	 * Grows without bound. The shader scrolls by 0.15 per unit, so at 10 the texture coordinates
	 * are shifted by 1.5.
	 */
	float elapsedTime;
	
	// the vertex shader
	String vertexShaderSource = "uniform mat4 u_projTrans; \n"
			+ "uniform mat4 u_worldTrans; \n"
			+ "attribute vec3 a_position; \n"
			+ "attribute vec2 a_texCoord0; \n"
			+ "varying vec2 vUv;\n" + "void main() {\n"
			+ "\tvUv = a_texCoord0;\n"
			+ "\tgl_Position = u_projTrans * u_worldTrans * vec4(a_position, 1.0);\n"
			+ "}";

	// a fragment shader which uses sine and cosine to tint the main image and scrolls it over time
	String fragmentShaderSource =
		" precision highp float; \n" +
		" uniform float u_time; \n" +
		" uniform sampler2D u_texture; \n" +
		" varying vec2 vUv; \n" +
		" void main() { \n" +
		" \tvec2 position = -1.0 + 2.0 * vUv.xy; \n" +
		" \tfloat a = cos(position.x * position.y + u_time / 7.0 ); \n" +
		" \tfloat r = sin(position.x * position.y + u_time / 5.0); \n" +
		" \tfloat g = cos(position.x * position.y + u_time / 4.0); \n" +
		" \tfloat b = sin(position.x * position.y + u_time / 3.0); \n" +
		"  vec4 color = vec4(sign(r)*r, sign(g)*g, sign(b)*b, sign(a)*a); \n" +
		"  vec2 uv = vUv.xy + u_time * .15; \n" +
		"   vec4 bg = texture2D(u_texture, uv);  \n" +
		" \tgl_FragColor = bg * color; \n" +
		" } ";

	@Override
	public void dispose() {
		shader.dispose();
	}

	@Override
	public void end() {
		shader.end();
	}

	@Override
	public void init() {
		shader = new ShaderProgram(vertexShaderSource, fragmentShaderSource);
		// Throws on a failed check, so the uniform lookups below never run on that program.
		if (!shader.isCompiled())
			throw new GdxRuntimeException(shader.getLog());
		else
			Gdx.app.log("shader", "shader compiled successfully!");
		// initialize the custom uniforms ...
		projTransUniform = shader.getUniformLocation("u_projTrans");
		worldTransUniform = shader.getUniformLocation("u_worldTrans");
		textureUniform = shader.getUniformLocation("u_texture");
		timeUniform = shader.getUniformLocation("u_time");
	}

	@Override
	public void begin(Camera cam, RenderContext context) {
		camera = cam;
		this.context = context;
		shader.begin();
		shader.setUniformMatrix(projTransUniform, cam.combined);
		// Advances once per call to this method, not once per renderable, so every mesh in a pass
		// sees the same time.
		elapsedTime += Gdx.graphics.getDeltaTime();
		shader.setUniformf(timeUniform, elapsedTime);

		context.setDepthTest(GL20.GL_LEQUAL);
		context.setCullFace(GL20.GL_BACK);
	}

	@Override
	public int compareTo(Shader other) {
		return 0;
	}

	@Override
	public boolean canRender(Renderable renderable) {
		return true; // just use this shader
	}

	@Override
	public void render(Renderable renderable) {
		// pass the per-renderable uniforms and state to the GPU
		shader.setUniformMatrix(worldTransUniform, renderable.worldTransform);
		// Blend state changes only when the renderable carries this attribute; otherwise the
		// previous renderable's state stays in effect.
		BlendingAttribute blending = (BlendingAttribute)renderable.material.get(BlendingAttribute.Type);
		if(blending != null) {
			Gdx.gl20.glBlendFunc(blending.sourceFunction, blending.destFunction);
			if(blending.blended)
				Gdx.gl20.glEnable(GL20.GL_BLEND);
			else
				Gdx.gl20.glDisable(GL20.GL_BLEND);
		}
		TextureAttribute texture = (TextureAttribute)renderable.material.get(TextureAttribute.Diffuse);
		if(texture != null)
			texture.textureDescription.texture.bind(0);
		// The sampler always uses unit 0, matching the 0 passed above, even when no texture
		// attribute is present.
		shader.setUniformi(textureUniform, 0);

		// finally render the mesh with this shader
		renderable.meshPart.render(shader);
	}
}
