package com.jalreno.android.livewallpapers.distortedimage;

import b.b.a.f_2;

/**
 * Renders every renderable with this one shader, which tints the texture and scrolls it over an
 * accumulated time value.
 */
public class DistortedImageRenderer implements b.b.a.d.a.j {

	// the shader program built from the sources below
	com.badlogic.gdx.graphics.glutils.n shader;

	// current camera
	b.b.a.d.a_2 camera;
	// current render context
	b.b.a.d.a.g.e batch;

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
	public void a() {
		shader.a();
	}

	@Override
	public void end() {
		shader.end();
	}

	@Override
	public void g() {
		shader = new com.badlogic.gdx.graphics.glutils.n(vertexShaderSource, fragmentShaderSource);
		// Throws on a failed check, so the uniform lookups below never run on that program.
		if (!shader.l())
			throw new com.badlogic.gdx.utils.j(shader.j());
		else
			f_2.a.b("shader", "shader compiled successfully!");
		// initialize the custom uniforms ...
		projTransUniform = shader.c("u_projTrans");
		worldTransUniform = shader.c("u_worldTrans");
		textureUniform = shader.c("u_texture");
		timeUniform = shader.c("u_time");
	}

	@Override
	public void a(b.b.a.d.a_2 cam, b.b.a.d.a.g.e b) {
		camera = cam;
		batch = b;
		shader.h();
		shader.a(projTransUniform, cam.f);
		// Advances once per call to this method, not once per renderable, so every mesh in a pass
		// sees the same time.
		elapsedTime += f_2.b.g();
		shader.a(timeUniform, elapsedTime);

		b.b(515); // GL_LEQUAL
		b.a(1029); // GL_BACK
	}

	@Override
	public boolean b(b.b.a.d.a.h renderable) {
		return true; // just use this shader
	}

	@Override
	public void a(b.b.a.d.a.h renderable) {
		// pass the per-renderable uniforms and state to the GPU
		shader.a(worldTransUniform, renderable.a);
		// Blend state changes only when the renderable carries this attribute; otherwise the
		// previous renderable's state stays in effect.
		b.b.a.d.a.a.a_2 blending = (b.b.a.d.a.a.a_2)renderable.c.b(b.b.a.d.a.a.a_2.d);
		if(blending != null) {
			f_2.h.glBlendFunc(blending.f, blending.g);
			if(blending.e)
				f_2.h.glEnable(3042); // GL_BLEND
			else
				f_2.h.glDisable(3042); // GL_BLEND
		}
		b.b.a.d.a.a.j texture = (b.b.a.d.a.a.j)renderable.c.b(b.b.a.d.a.a.j.d);
		if(texture != null)
			texture.l.a.a(0);
		// The sampler always uses unit 0, matching the 0 passed above, even when no texture
		// attribute is present.
		shader.a(textureUniform, 0);

		// finally render the mesh with this shader
		renderable.b.a(shader);
	}
}
