package com.jalreno.android.livewallpapers.libgdx.menu;

import android.content.Context;

import b.b.a.d.a.e_2;
import b.b.a.d.a.f_2;
import b.b.a.d.a.g_2;
import b.b.a.d.q;

import com.karumi.dexter.R;
import com.jalreno.android.livewallpapers.distortedimage.MeshFactory;
import com.jalreno.android.livewallpapers.distortedimage.ModelShader;
import com.jalreno.android.livewallpapers.distortedimage.ShaderSources;
import com.jalreno.android.livewallpapers.libgdx.BaseWallpaperListener;

/**
 * Renders in two passes: the scene is drawn into frameBuffer, then that image is drawn again
 * through overlayShader. resize() builds every GL resource used by render(), so it must run after
 * create() and before the first render().
 */
public class ShaderLogotypeScreen extends BaseWallpaperListener {
	
	public Context context;
	private b.b.a.d.l viewport;
	private com.badlogic.gdx.graphics.g2d.n spriteBatch;
	private FloatingText titleLabel;

	private b.b.a.a.e assetManager;
	private boolean logotypePending;
	private f_2 modelBatch;
	private b.b.a.d.m logoCamera;
	private g_2 logotype;
	private q backgroundTexture, noiseTexture, overlayTexture;
	b.b.a.d.k effect;

	private float screenWidth, screenHeight;
	private int countdown;
	com.badlogic.gdx.math.j screenSize;
	
	float time;

	/**
	 * Needs the backgroundTexture from the latest resize, because it is bound into the logotype's
	 * first material. Clearing logotypePending makes this run once per resize.
	 */
	private void loadLogotype() {
		logotype = new g_2(assetManager.a("objects/logotype.g3db", e_2.class));
		logotype.b_4.get(0).a(new b.b.a.d.a.a.j(b.b.a.d.a.a.j.d, backgroundTexture));
		logotypePending = false;
	}

	@Override
	public boolean touchDown(final int x, final int y, int pointer, int button) {
		touched = true;
		return true;
	}

	/** Updates the {@link #time} variable. */
	public void updateTime() {
		time += b.b.a.f_2.b.g();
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
	
	com.badlogic.gdx.graphics.glutils.c frameBuffer;
	com.badlogic.gdx.graphics.glutils.n overlayShader, backgroundShader;
	int noiseLocation, textureLocation, timeLocation, resolutionLocation, strengthLocation;
	int secondNoiseLocation, secondTextureLocation, secondTimeLocation, secondResolutionLocation, secondStrengthLocation;
	int strength;
	boolean touched;
	
	@Override
	public void resize(final int width, final int height) {
		screenWidth = width;
		screenHeight = height;
		
		viewport.j = this.screenWidth;
		viewport.k = this.screenHeight;
		viewport.a.d(viewport.j / 2, viewport.k / 2, 0f);
		viewport.b();

		// Each resource below is released before it is replaced, so repeated resizes do not leave
		// old GL objects behind.
		if (spriteBatch != null) {
			spriteBatch.a();
			spriteBatch = null;
		}
		spriteBatch = new com.badlogic.gdx.graphics.g2d.n();
		
		titleLabel.setPosX((b.b.a.f_2.b.a() / 2) - (titleLabel.getWidth() / 2.0f));
		titleLabel.setPosY(b.b.a.f_2.b.b() - (b.b.a.f_2.b.b() / 8) - (titleLabel.getHeight() * 2.0f));
		// Passed to throttleFps() on every render call.
		countdown = 30;
		
		// The model load is queued only once; later resizes reuse the same assetManager.
		if (assetManager == null) {
			assetManager = new b.b.a.a.e();
			assetManager.b("objects/logotype.g3db", e_2.class);
		}
		// Makes render() rebuild the logotype so it picks up the new backgroundTexture.
		logotypePending = true;
		
		if (backgroundShader != null) {
			backgroundShader.a();
			backgroundShader = null;
		}
		
		// Selects both the background shader and its image, so the two must stay paired.
		boolean isRes18 = com.badlogic.gdx.math.c.b();
		
		String strShader = (isRes18 ? ShaderSources.BACKGROUND_FRAGMENT_SHADER_IMAGE_18
				: ShaderSources.BACKGROUND_FRAGMENT_SHADER_IMAGE_6).replace("#define_blackwhite_color", "");
		backgroundShader = new com.badlogic.gdx.graphics.glutils.n(ShaderSources.VERTEX_SHADER, strShader);
		// Throws with the shader's j() text instead of drawing with a failed program. The success
		// message is logged only after this check.
		if (!backgroundShader.l()) {
			throw new com.badlogic.gdx.utils.j(backgroundShader.j());
		}
		b.b.a.f_2.a.b("shaderLogotypeBackground", "shader compiled successfully!");
		noiseLocation = backgroundShader.c("u_textureNoise");
		textureLocation = backgroundShader.c("u_texture");
		timeLocation = backgroundShader.c("iGlobalTime");
		resolutionLocation = backgroundShader.c("iResolution");
		strengthLocation = backgroundShader.c("u_strength");
		
		if (distortedImage != null) {
			distortedImage.a();
			distortedImage = null;
		}
		distortedImage = new ModelShader();
		distortedImage.g();
		
		if (modelBatch != null) {
			modelBatch.a();
			modelBatch = null;
		}
		modelBatch = new f_2();
		
		if (backgroundTexture != null) {
			backgroundTexture.a();
			backgroundTexture = null;
		}
		backgroundTexture = (isRes18 ? new q(b.b.a.f_2.e.a("images/18.jpg")) : new q(b.b.a.f_2.e.a("images/6.jpg")));
		backgroundTexture.a(q.b_2.MirroredRepeat, q.b_2.MirroredRepeat);

		// Unlike the other textures, noiseTexture is created once and kept across resizes.
		if (noiseTexture == null) {
	        noiseTexture = new q(b.b.a.f_2.e.a("noise/noise_high.jpg"));
	        noiseTexture.a(q.b_2.MirroredRepeat, q.b_2.MirroredRepeat);
		}

		logoCamera = new b.b.a.d.m(64.0f, this.screenWidth, this.screenHeight);
		// The camera sits at z 60 when a() is below b(), and at 40 otherwise.
		logoCamera.a.d(0f, 0f, (b.b.a.f_2.b.a() < b.b.a.f_2.b.b()) ? 60f : 40f);
		logoCamera.a(0f, 0f, 0f);
		logoCamera.h = 0.1f;
		logoCamera.i = 100f;
		logoCamera.b();
		
		if (frameBuffer != null) {
			frameBuffer.a();
			frameBuffer = null;
		}
		frameBuffer = new com.badlogic.gdx.graphics.glutils.c(b.b.a.d.n.c.RGB888, b.b.a.f_2.b.a(), b.b.a.f_2.b.b(), true);
		
		// Sets the overlay strength; the background pass always uses 10.
		strength = com.badlogic.gdx.math.c.a(5, 10);
		
		if (overlayShader != null) {
			overlayShader.a();
			overlayShader = null;
		}
		// Values 1 to 12 select the numbered variants except 4. Values 4, 0 and anything else fall
		// back to the default.
		shaderVariant = com.badlogic.gdx.math.c.a(0, 12);
		String strVS = ShaderSources.VERTEX_SHADER;
		String strFS = ShaderSources.FRAGMENT_SHADER_DEFAULT;
		switch (shaderVariant) {
		case 1:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_1;
			break;
		case 2:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_2;
			break;
		case 3:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_3;
			break;
		case 5:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_5;
			break;
		case 6:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_6;
			break;
		case 7:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_7;
			break;
		case 8:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_8;
			break;
		case 9:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_9;
			break;
		case 10:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_10;
			break;
		case 11:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_11;
			break;
		case 12:
			strFS = ShaderSources.FRAGMENT_SHADER_VARIANT_12;
			break;
		case 0:
		default:
			strFS = ShaderSources.FRAGMENT_SHADER_DEFAULT;
			break;
		}
		strFS = strFS.replace("#define_blackwhite_color", "");
		// Turns the placeholder into a real define, so the overlay compiles with invert_color set.
		// The black-and-white placeholder is simply removed.
		strFS = strFS.replace("#define_invert_color", "#define invert_color ");
		
		if (overlayTexture != null) {
			overlayTexture.a();
			overlayTexture = null;
		}
		overlayTexture = new q(b.b.a.f_2.e.a("noise/noise_mid.png"));
		overlayTexture.a(q.b_2.Repeat, q.b_2.Repeat);
		
		overlayShader = new com.badlogic.gdx.graphics.glutils.n(strVS, strFS);
		if (!overlayShader.l()) {
			throw new com.badlogic.gdx.utils.j(overlayShader.j());
		}
		b.b.a.f_2.a.b("shader", "shader compiled successfully!");
		secondNoiseLocation = overlayShader.c("u_textureNoise");
		secondTextureLocation = overlayShader.c("u_texture");
		secondTimeLocation = overlayShader.c("iGlobalTime");
		secondResolutionLocation = overlayShader.c("iResolution");
		secondStrengthLocation = overlayShader.c("u_strength");

		screenSize = new com.badlogic.gdx.math.j(b.b.a.f_2.b.a(), b.b.a.f_2.b.b());

		b.b.a.f_2.d.a(this);
	}

	public float scaleX = 1f, scaleY = 1f;
	ModelShader distortedImage;
	int shaderVariant;
	
	@Override
	public void create() {
		// Runs first because font, used for titleLabel below, is not set in this class.
		super.create();
		
		viewport = new b.b.a.d.l(100.0f, 100.0f);

		if (effect != null) {
			effect.a();
			effect = null;
		}
		effect = MeshFactory.createMesh();

		if (titleLabel != null) {
			titleLabel.dispose();
			titleLabel = null;
		}
		titleLabel = new FloatingText(context.getString(R.string.app_name), font);
		titleLabel.setAnimated(true);
		titleLabel.setJitterX(50.0f);
		titleLabel.setJitterY(20.0f);
	}

	@Override
	public void render() {
		super.throttleFps(countdown);
	
		b.b.a.d.g gl = b.b.a.f_2.b.c();
		if (gl == null) {
			b.b.a.f_2.a.b("GL", "NULL");
			return;
		}
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		// clear colour and depth buffers
		gl.glClear(16640);
		
		// Nothing past the clear is drawn until assetManager.k() is true. The first such frame
		// after a resize rebuilds the logotype.
		if (logotypePending && assetManager.k()) {
			loadLogotype();
		}
		if (!assetManager.k()) {
			return;
		}
		
		updateTime();
		
		frameBuffer.h();
		gl.glClear(16640);
		backgroundShader.h();
		// Noise goes on unit 1 and the main texture on unit 0. Each sampler uniform must be given
		// the same unit number as its texture.
		noiseTexture.a(1);
		backgroundShader.a(noiseLocation, 1);

		backgroundTexture.a(0);
		backgroundShader.a(textureLocation, 0);
		backgroundShader.a(timeLocation, time);
		backgroundShader.a(strengthLocation, 10.0f);
		backgroundShader.a(resolutionLocation, screenSize);
		effect.a(backgroundShader, 4);
		backgroundShader.end();

		// The rotation step scales with g(), the same value that is added to time each frame.
		logotype.f.a(com.badlogic.gdx.math.k.b, b.b.a.f_2.b.g() * 20.0f);
		modelBatch.a(logoCamera);
		
		modelBatch.a(logotype, distortedImage);
		
		modelBatch.end();
		
		spriteBatch.b();
		titleLabel.draw(spriteBatch, 1.0f);
		spriteBatch.d();
		// Everything drawn since frameBuffer.h() is now in frameBuffer. Its j() result feeds the
		// overlay pass on unit 0.
		frameBuffer.end();
		q inTexture = (q) frameBuffer.j();
		
		overlayShader.h();
		overlayTexture.a(1);
		overlayShader.a(secondNoiseLocation, 1);
		inTexture.a(0);
		overlayShader.a(secondTextureLocation, 0);
		overlayShader.a(secondTimeLocation, time);
		overlayShader.a(secondResolutionLocation, screenSize);
		overlayShader.a(secondStrengthLocation, (float) strength);
		effect.a(overlayShader, 4);
		overlayShader.end();
	}
	
}
