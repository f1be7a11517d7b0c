package com.badlogic.gdx.video;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.view.Surface;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidFileHandle;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Video player: android.media.MediaPlayer plays into a GL external texture, which is drawn on a
 * quad filling the camera's viewport. In video mode 0 the camera may pan over the zoomed-in part
 * that lies off screen.
 */
public class VideoPlayer implements MediaPlayer.OnPreparedListener, SurfaceTexture.OnFrameAvailableListener {

	private static final String vertexShader = "attribute vec4 a_position;\n"
			+ "attribute vec2 a_texCoord0;\n"
			+ "uniform mat4 u_projTrans;\n"
			+ "uniform mat4 u_texTransform;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "void main() {\n"
			+ "\tv_texCoords = (u_texTransform * vec4(a_texCoord0, 0.0, 1.0)).xy;\n"
			+ "\tgl_Position = u_projTrans * a_position;\n"
			+ "}";

	private static final String fragmentShader = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "uniform samplerExternalOES u_texture;\n"
			+ "varying vec2 v_texCoords;\n"
			+ "void main() {\n"
			+ "\tgl_FragColor = texture2D(u_texture, v_texCoords);\n"
			+ "}";

	private OrthographicCamera camera;
	private int videoMode;

	private MediaPlayer player;
	private SurfaceTexture videoTexture;
	private Surface surface;
	private int textureId;
	private ShaderProgram shader;
	private Mesh quad;
	private final float[] texTransform = new float[16];

	private boolean looping;
	private float volume = 1;
	private volatile boolean prepared;
	private volatile boolean frameAvailable;

	public VideoPlayer(OrthographicCamera camera, float zoom, int videoMode) {
		camera.zoom = zoom;
		setCamera(camera, videoMode);
	}

	/**
	 * Sets the camera to draw through, with its zoom, and the video mode
	 */
	public void setCamera(OrthographicCamera camera, int videoMode) {
		this.camera = camera;
		this.videoMode = videoMode;
		camera.update();
	}

	/**
	 * Plays the given file: an internal file from the app's assets, any other by its path
	 */
	public void play(FileHandle file) throws FileNotFoundException {
		if (!file.exists()) {
			throw new FileNotFoundException("Could not find video: " + file.path());
		}

		if (player == null) {
			textureId = Gdx.gl.glGenTexture();
			Gdx.gl.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
			Gdx.gl.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_MIN_FILTER, GL20.GL_LINEAR);
			Gdx.gl.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL20.GL_TEXTURE_MAG_FILTER, GL20.GL_LINEAR);
			videoTexture = new SurfaceTexture(textureId);
			videoTexture.setOnFrameAvailableListener(this);
			surface = new Surface(videoTexture);

			shader = new ShaderProgram(vertexShader, fragmentShader);
			if (!shader.isCompiled()) {
				throw new GdxRuntimeException(shader.getLog());
			}
			quad = new Mesh(true, 4, 6, VertexAttribute.Position(), VertexAttribute.TexCoords(0));
			quad.setIndices(new short[] { 0, 1, 2, 2, 3, 0 });

			player = new MediaPlayer();
			player.setOnPreparedListener(this);
		} else {
			player.reset();
		}
		prepared = false;

		try {
			if (file.type() == FileType.Internal) {
				AssetFileDescriptor descriptor = ((AndroidFileHandle) file).getAssetFileDescriptor();
				player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
			} else {
				player.setDataSource(file.file().getAbsolutePath());
			}
		} catch (IOException ex) {
			throw new GdxRuntimeException("Couldn't play video: " + file.path(), ex);
		}
		player.setSurface(surface);
		player.setLooping(looping);
		player.setVolume(volume, volume);
		player.prepareAsync();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		mp.start();
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		frameAvailable = true;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
		if (player != null) {
			player.setLooping(looping);
		}
	}

	/**
	 * Volume, 0 to 1
	 */
	public void setVolume(float volume) {
		this.volume = volume;
		if (player != null) {
			player.setVolume(volume, volume);
		}
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
		}
	}

	public void resume() {
		if (prepared && !isPlaying()) {
			player.start();
		}
	}

	public void stop() {
		if (player != null) {
			player.stop();
			prepared = false;
		}
	}

	/**
	 * Releases the player and its GL objects
	 */
	public void dispose() {
		if (player != null) {
			player.release();
			player = null;
			surface.release();
			videoTexture.release();
			Gdx.gl.glDeleteTexture(textureId);
			shader.dispose();
			quad.dispose();
		}
		prepared = false;
	}

	/**
	 * True once the clip is prepared and a frame can be drawn
	 */
	public boolean isPrepared() {
		return prepared;
	}

	/**
	 * Takes the newest frame and draws it on a quad through the camera
	 */
	public void render() {
		if (frameAvailable) {
			frameAvailable = false;
			videoTexture.updateTexImage();
			videoTexture.getTransformMatrix(texTransform);
		}

		float w = camera.viewportWidth / 2, h = camera.viewportHeight / 2;
		// Texture coordinates run from the bottom left, as the transform of SurfaceTexture expects.
		quad.setVertices(new float[] { -w, -h, 0, 0, 0,
										w, -h, 0, 1, 0,
										w,  h, 0, 1, 1,
									   -w,  h, 0, 0, 1 });

		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
		Gdx.gl.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
		shader.bind();
		shader.setUniformMatrix("u_projTrans", camera.combined);
		shader.setUniformMatrix4fv("u_texTransform", texTransform, 0, 16);
		shader.setUniformi("u_texture", 0);
		quad.render(shader, GL20.GL_TRIANGLES);
	}

	/**
	 * The camera the video is drawn through
	 */
	public OrthographicCamera getCamera() {
		return camera;
	}

	/**
	 * How far the camera may pan in x
	 */
	public float getPanLimitX() {
		return videoMode == 0 ? camera.viewportWidth * (1 - camera.zoom) / 2 : 0;
	}

	/**
	 * How far the camera may pan in y
	 */
	public float getPanLimitY() {
		return videoMode == 0 ? camera.viewportHeight * (1 - camera.zoom) / 2 : 0;
	}
}
