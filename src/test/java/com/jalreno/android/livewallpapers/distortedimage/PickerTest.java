/*
 * Drives the image and video pickers from WallpaperSettings. Clicking a row starts a picker
 * activity, which asks for an ACTION_PICK result, and the test answers with a content Uri that the
 * Gallery provider turns back into a file path. Image picks are checked for the not-found and
 * size-limit toasts and for the scaled, rotated JPEG whose path is stored. Video picks are checked
 * for the path stored and shown in the row summary.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import device.DeviceTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(DeviceTestRunner.class)
public class PickerTest {

	static final String K = "com_jalreno_android_livewallpapers_distortedimage_";

	/** The gallery: a content Uri's path is the file's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * Each query returns one row holding the Uri's path, so it works only when a single column
		 * is asked for, as MatrixCursor needs one value per column.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { uri.getPath() });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	SharedPreferences prefs;
	WallpaperSettings s;

	@Before
	public void setUp() {
		// Registered under the authority gallery, which the Uris built in pick use.
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Clicks the settings row, starts the picker it asks for and answers its request with the file. */
	@SuppressWarnings("unchecked")
	Intent pick(String row, String path) throws Exception {
		s.findPreference(K + row).performClick(s.getPreferenceScreen());
		Intent start = shadowOf(s).getNextStartedActivity();
		// The picker class is read from the started intent and built with that same intent.
		Activity picker = Robolectric.buildActivity((Class<Activity>) Class.forName(start.getComponent().getClassName()), start).setup().get();
		ShadowActivity.IntentForResult asked = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(1, asked.requestCode);
		assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
		shadowOf(picker).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery" + path)));
		assertTrue(picker.isFinishing());
		// Runs work queued on the main looper before the caller checks the results.
		shadowOf(Looper.getMainLooper()).idle();
		return asked.intent;
	}

	@Test
	public void imagePickerSavesScaledRotatedJpeg() throws Exception {
		// Image mode is stored before the screen is built, so the image rows are enabled when
		// clicked.
		prefs.edit().putString(K + "mode", "1").commit();
		s = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		File dir = Environment.getExternalStorageDirectory();

		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick("imagePicker", dir + "/none.jpg").getData());
		assertEquals(s.getString(R.string.file_not_found), ShadowToast.getTextOfLatestToast());

		File big = new File(dir, "big.jpg");
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// One byte over 5,000,000; only the file's length is set.
			file.setLength(5000001);
		}
		pick("imagePicker", big.getPath());
		assertEquals(s.getString(R.string.exceeded_max_size), ShadowToast.getTextOfLatestToast());

		// a file that is no image is a failed save
		File text = new File(dir, "text.jpg");
		Files.write(text.toPath(), "text".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Built without setup; with invalid image data refused, the text cannot be decoded and the
		// save yields null.
		assertNull(Robolectric.buildActivity(ImagePicker.class).get().scaleAndRotateImage(text.getPath()));

		File photo = new File(dir, "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(photo.getPath());
		// At 3000 by 2000 pixels with a 90-degree orientation tag, the upright image is 2000 by
		// 3000; halved, it is the 1000 by 1500 checked below.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
		exif.saveAttributes();
		pick("imagePicker", photo.getPath());
		String key = K + "userBackground";
		// The save completes later, so the preference is polled for up to ten seconds while the
		// main looper runs.
		for (long end = System.currentTimeMillis() + 10000; !prefs.contains(key) && System.currentTimeMillis() < end; ) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String saved = prefs.getString(key, "");
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved, size);
		byte[] jpeg = Files.readAllBytes(new File(saved).toPath());
		// FF D8 is the JPEG start-of-image marker.
		assertEquals("FFD8", String.format("%02X%02X", jpeg[0], jpeg[1]));
		assertEquals(1000, size.outWidth);
		assertEquals(1500, size.outHeight);
		assertTrue(WallpaperSettings.imagePickerPreference.getSummary().toString().endsWith(saved + "</font>"));
	}

	@Test
	public void videoPickerStoresAndShowsThePath() throws Exception {
		s = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick("videoPicker", "/sdcard/clip.mp4").getData());
		// The video path is stored as given, although no file was created there.
		assertEquals("/sdcard/clip.mp4", prefs.getString(K + "userVideo", ""));
		assertTrue(WallpaperSettings.videoPickerPreference.getSummary().toString().endsWith("/sdcard/clip.mp4</font>"));
		// A fresh settings screen builds the summary from the stored path.
		s = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		assertTrue(WallpaperSettings.videoPickerPreference.getSummary().toString().endsWith("/sdcard/clip.mp4</font>"));
	}
}
