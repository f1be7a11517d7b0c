/*
 * Draws an animated logo screen in two passes. A distorting background shader over a photo, a
 * spinning textured 3D logotype and a jittering title are drawn into an offscreen frame buffer,
 * and a randomly picked overlay shader then draws that buffer to the screen with a noise texture.
 * create() must run first, with context already set; resize() then rebuilds every size-dependent
 * GPU resource and picks a new random image, effect and strength, disposing each one it replaces.
 * render() relies on all of these and draws nothing past the clear until the logotype model has
 * loaded.
 */
package com.jalreno.android.livewallpapers.libgdx.menu;

import android.content.Context;

import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.GdxRuntimeException;

import com.jalreno.android.livewallpapers.distortedimage.R;
import com.jalreno.android.livewallpapers.distortedimage.RandomHelper;
import com.jalreno.android.livewallpapers.distortedimage.DistortedImageRenderer;
import com.jalreno.android.livewallpapers.distortedimage.ShaderSources;
import com.jalreno.android.livewallpapers.libgdx.BaseWallpaperListener;

public class ShaderLogotypeScreen extends BaseWallpaperListener {
	
	public Context context;
	private OrthographicCamera viewport;
	private SpriteBatch spriteBatch;
	private FloatingText titleLabel;

	private AssetManager assetManager;
	private boolean logotypePending;
	private ModelBatch modelBatch;
	private PerspectiveCamera logoCamera;
	private ModelInstance logotype;
	private Texture backgroundTexture, noiseTexture, overlayTexture;
	Mesh screenQuad;

	private float screenWidth, screenHeight;
	private int fps;
	Vector2 screenSize;
	
	float time;

	/**
	 * Wraps the loaded model in a fresh instance and points its first material's diffuse texture
	 * at the current backgroundTexture. This must happen after every resize, because resize()
	 * disposes and replaces that texture. Clearing logotypePending stops render() from rebuilding
	 * the instance every frame.
	 */
	private void loadLogotype() {
		logotype = new ModelInstance(assetManager.get("objects/logotype.g3db", Model.class));
		logotype.materials.get(0).set(new TextureAttribute(TextureAttribute.Diffuse, backgroundTexture));
		logotypePending = false;
	}

	/**
	 * Sets touched and returns true so the event counts as handled; resize() registers this screen
	 * as the input processor.
	 */
	@Override
	public boolean touchDown(final int x, final int y, int pointer, int button) {
		touched = true;
		return true;
	}

	/** Updates the {@link #time} variable. */
	public void updateTime() {
		// getDeltaTime() is in seconds, so time counts seconds of drawn frames; it does not
		// advance while the model is still loading, because render() returns before calling this.
		time += Gdx.graphics.getDeltaTime();
	}

	@Override
	public void hide() {
	}

	@Override
	public boolean touchUp(final int x, final int y, int pointer, int button) {
		touched = false;
		return true;
	}

	@Override
	public void pointerMoved(final int x, final int y) {
	}

	@Override
	public void pause() {
	}
	
	FrameBuffer frameBuffer;
	ShaderProgram overlayShader, backgroundShader;
	/**
	 * Uniform locations in backgroundShader; the second-prefixed ones belong to overlayShader.
	 * Both sets are fetched again after each recompile in resize().
	 */
	int noiseLocation, textureLocation, timeLocation, resolutionLocation, strengthLocation;
	int secondNoiseLocation, secondTextureLocation, secondTimeLocation, secondResolutionLocation, secondStrengthLocation;
	/**
	 * Overlay strength, a random int from 5 to 10 inclusive picked on each resize; the background
	 * pass always uses a fixed 10.
	 */
	int strength;
	boolean touched;
	
	@Override
	public void resize(final int width, final int height) {
		screenWidth = width;
		screenHeight = height;
		
		viewport.viewportWidth = this.screenWidth;
		viewport.viewportHeight = this.screenHeight;
		viewport.position.set(viewport.viewportWidth / 2, viewport.viewportHeight / 2, 0f);
		viewport.update();

		if (spriteBatch != null) {
			spriteBatch.dispose();
			spriteBatch = null;
		}
		spriteBatch = new SpriteBatch();
		
		// Centres the title horizontally and places it an eighth of the height plus two label
		// heights below the top. For example, at height 800 with a 40-high label, y = 800 - 100 -
		// 80 = 620.
		titleLabel.setPosX((Gdx.graphics.getWidth() / 2) - (titleLabel.getWidth() / 2.0f));
		titleLabel.setPosY(Gdx.graphics.getHeight() - (Gdx.graphics.getHeight() / 8) - (titleLabel.getHeight() * 2.0f));
		fps = 30;
		
		// The asset manager and its model load request are created only once; later resizes just
		// set logotypePending so the instance is rebuilt around the new background texture.
		if (assetManager == null) {
			assetManager = new AssetManager();
			assetManager.load("objects/logotype.g3db", Model.class);
		}
		logotypePending = true;
		
		if (backgroundShader != null) {
			backgroundShader.dispose();
			backgroundShader = null;
		}
		
		// One coin flip picks both the background shader and its matching image, 18.jpg or 6.jpg,
		// so the two always stay paired.
		boolean isRes18 = MathUtils.randomBoolean();
		
		// Removing the blackwhite marker leaves that option undefined in the background source.
		String strShader = (isRes18 ? ShaderSources.BACKGROUND_FRAGMENT_SHADER_IMAGE_18
				: ShaderSources.BACKGROUND_FRAGMENT_SHADER_IMAGE_6).replace("#define_blackwhite_color", "");
		backgroundShader = new ShaderProgram(ShaderSources.vertex, strShader);
		// Throws with the shader's log instead of drawing with a failed program. The success
		// message is logged only after this check.
		if (!backgroundShader.isCompiled()) {
			throw new GdxRuntimeException(backgroundShader.getLog());
		}
		Gdx.app.log("shaderLogotypeBackground", "shader compiled successfully!");
		noiseLocation = backgroundShader.getUniformLocation("u_textureNoise");
		textureLocation = backgroundShader.getUniformLocation("u_texture");
		timeLocation = backgroundShader.getUniformLocation("iGlobalTime");
		resolutionLocation = backgroundShader.getUniformLocation("iResolution");
		strengthLocation = backgroundShader.getUniformLocation("u_strength");
		
		if (renderer != null) {
			renderer.dispose();
			renderer = null;
		}
		// A new renderer is built and initialised on each resize; render() hands it to modelBatch
		// as the shader for the logotype.
		renderer = new DistortedImageRenderer();
		renderer.init();
		
		if (modelBatch != null) {
			modelBatch.dispose();
			modelBatch = null;
		}
		modelBatch = new ModelBatch();
		
		if (backgroundTexture != null) {
			backgroundTexture.dispose();
			backgroundTexture = null;
		}
		backgroundTexture = (isRes18 ? new Texture(Gdx.files.internal("images/18.jpg")) : new Texture(Gdx.files.internal("images/6.jpg")));
		// MirroredRepeat makes texture coordinates outside 0..1 mirror the image instead of
		// clamping at the edge.
		backgroundTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);

		// The high noise texture is loaded once and kept across resizes, unlike overlayTexture,
		// which is reloaded each time.
		if (noiseTexture == null) {
	        noiseTexture = new Texture(Gdx.files.internal("noise/noise_high.jpg"));
	        noiseTexture.setWrap(Texture.TextureWrap.MirroredRepeat, Texture.TextureWrap.MirroredRepeat);
		}

		// Field of view is 64 degrees; with near 0.1 and far 100, both camera distances, 60 and
		// 40, keep the origin-facing logotype inside the clip range.
		logoCamera = new PerspectiveCamera(64.0f, this.screenWidth, this.screenHeight);
		// The camera sits at z 60 when the width is below the height, and at 40 otherwise.
		logoCamera.position.set(0f, 0f, (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) ? 60f : 40f);
		logoCamera.lookAt(0f, 0f, 0f);
		logoCamera.near = 0.1f;
		logoCamera.far = 100f;
		logoCamera.update();
		
		if (frameBuffer != null) {
			frameBuffer.dispose();
			frameBuffer = null;
		}
		// Sized to the current backbuffer with a depth attachment, so the 3D logotype is
		// depth-tested while drawing offscreen; RGB888 has no alpha channel.
		frameBuffer = new FrameBuffer(Pixmap.Format.RGB888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
		
		strength = MathUtils.random(5, 10);
		
		if (overlayShader != null) {
			overlayShader.dispose();
			overlayShader = null;
		}
		// random(0, 12) is inclusive, and 4 has no case of its own, so both 0 and 4 select
		// defaultEffect: 2 chances in 13.
		shaderVariant = MathUtils.random(0, 12);
		String strFS = ShaderSources.defaultEffect;
		switch (shaderVariant) {
		case 1:
			strFS = ShaderSources.effect1;
			break;
		case 2:
			strFS = ShaderSources.effect2;
			break;
		case 3:
			strFS = ShaderSources.effect3;
			break;
		case 5:
			strFS = ShaderSources.effect5;
			break;
		case 6:
			strFS = ShaderSources.effect6;
			break;
		case 7:
			strFS = ShaderSources.effect7;
			break;
		case 8:
			strFS = ShaderSources.effect8;
			break;
		case 9:
			strFS = ShaderSources.effect9;
			break;
		case 10:
			strFS = ShaderSources.effect10;
			break;
		case 11:
			strFS = ShaderSources.effect11;
			break;
		case 12:
			strFS = ShaderSources.effect12;
			break;
		case 0:
		default:
			strFS = ShaderSources.defaultEffect;
			break;
		}
		strFS = strFS.replace("#define_blackwhite_color", "");
		// Every variant gets the invert marker turned into a real #define invert_color line, while
		// the blackwhite marker is dropped.
		strFS = strFS.replace("#define_invert_color", "#define invert_color ");
		
		if (overlayTexture != null) {
			overlayTexture.dispose();
			overlayTexture = null;
		}
		overlayTexture = new Texture(Gdx.files.internal("noise/noise_mid.png"));
		overlayTexture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		
		overlayShader = new ShaderProgram(ShaderSources.vertex, strFS);
		if (!overlayShader.isCompiled()) {
			throw new GdxRuntimeException(overlayShader.getLog());
		}
		Gdx.app.log("shader", "shader compiled successfully!");
		secondNoiseLocation = overlayShader.getUniformLocation("u_textureNoise");
		secondTextureLocation = overlayShader.getUniformLocation("u_texture");
		secondTimeLocation = overlayShader.getUniformLocation("iGlobalTime");
		secondResolutionLocation = overlayShader.getUniformLocation("iResolution");
		secondStrengthLocation = overlayShader.getUniformLocation("u_strength");

		// Used as iResolution in both passes; it is set near the end, after the other resources
		// that render() needs.
		screenSize = new Vector2(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		// Input is routed here only after every resource is built.
		Gdx.input.setInputProcessor(this);
	}

	public float scaleX = 1f, scaleY = 1f;
	DistortedImageRenderer renderer;
	int shaderVariant;
	
	@Override
	public void create() {
		super.create();
		
		// The 100x100 size is provisional; resize() overwrites the viewport's size and position
		// with the screen size.
		viewport = new OrthographicCamera(100.0f, 100.0f);

		if (screenQuad != null) {
			screenQuad.dispose();
			screenQuad = null;
		}
		// This full-screen quad is drawn by both passes in render().
		screenQuad = RandomHelper.createQuadMesh();

		if (titleLabel != null) {
			titleLabel.dispose();
			titleLabel = null;
		}
		// context must be set before create(), since the title text comes from its app_name
		// string.
		titleLabel = new FloatingText(context.getString(R.string.app_name), font);
		titleLabel.setAnimated(true);
		titleLabel.setJitterX(50.0f);
		titleLabel.setJitterY(20.0f);
	}

	@Override
	public void render() {
		super.throttleFps(fps);
	
		GL20 gl = Gdx.graphics.getGL20();
		// With no GL20 context the frame logs and is skipped entirely.
		if (gl == null) {
			Gdx.app.log("GL", "NULL");
			return;
		}
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// clear colour and depth buffers
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		// Nothing past the clear is drawn until assetManager.isFinished() is true. The first frame
		// after a resize whose update() is true rebuilds the logotype.
		if (logotypePending && assetManager.update()) {
			loadLogotype();
		}
		if (!assetManager.isFinished()) {
			return;
		}
		
		updateTime();
		
		// The first pass draws offscreen; this clear resets the buffer's own color and depth, not
		// the screen's.
		frameBuffer.begin();
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		backgroundShader.begin();
		// Noise goes on unit 1 and the background image on unit 0, matching the sampler values set
		// right after each bind.
		noiseTexture.bind(1);
		backgroundShader.setUniformi(noiseLocation, 1);

		backgroundTexture.bind(0);
		backgroundShader.setUniformi(textureLocation, 0);
		backgroundShader.setUniformf(timeLocation, time);
		backgroundShader.setUniformf(strengthLocation, 10.0f);
		backgroundShader.setUniformf(resolutionLocation, screenSize);
		screenQuad.render(backgroundShader, GL20.GL_TRIANGLES);
		backgroundShader.end();

		// The rotation step scales with getDeltaTime(), the same value that is added to time each frame.
		logotype.transform.rotate(Vector3.Y, Gdx.graphics.getDeltaTime() * 20.0f);
		modelBatch.begin(logoCamera);
		
		// renderer is used as the shader for every renderable of the logotype, seen through
		// logoCamera.
		modelBatch.render(logotype, renderer);
		
		modelBatch.end();
		
		spriteBatch.begin();
		// The title is drawn after the model, so it lands over the logotype in the buffer.
		titleLabel.draw(spriteBatch, 1.0f);
		spriteBatch.end();
		// Everything drawn since frameBuffer.begin() is now in frameBuffer. Its color texture
		// feeds the overlay pass on unit 0.
		frameBuffer.end();
		Texture inTexture = frameBuffer.getColorBufferTexture();
		
		// Second pass: draws the buffered frame to the screen through the random overlay effect,
		// with the mid noise texture on unit 1.
		overlayShader.begin();
		overlayTexture.bind(1);
		overlayShader.setUniformi(secondNoiseLocation, 1);
		inTexture.bind(0);
		overlayShader.setUniformi(secondTextureLocation, 0);
		overlayShader.setUniformf(secondTimeLocation, time);
		overlayShader.setUniformf(secondResolutionLocation, screenSize);
		// strength is an int and is widened to float for this uniform, unlike the fixed 10.0f of
		// the background pass.
		overlayShader.setUniformf(secondStrengthLocation, strength);
		screenQuad.render(overlayShader, GL20.GL_TRIANGLES);
		overlayShader.end();
	}
	
}
