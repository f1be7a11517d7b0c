package com.jalreno.android.livewallpapers.distortedimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Activity with no layout of its own. It opens the system gallery on create and finishes as soon
 * as a result arrives, while the save keeps running on a worker thread.
 */
public class ImagePicker extends Activity {

	private String imagePath;
	
	/**
	 * Bound to the thread that creates the activity, so results posted by the worker thread are
	 * handled there; it only stores the saved path in preferences.
	 */
	Handler handler = new Handler(new BackgroundMessageHandler(this));

	/**
	 * Creates file to store edited image 
	 */
	private File createImageFile(String originalPath) {
		// Create an image file name
		SimpleDateFormat timestampFormat = new SimpleDateFormat("ddMMyyyy_HHmmss");
		// Names differ only to the second, so two saves within the same second get the same file
		// name.
		String timeStamp = timestampFormat.format(new Date());
		
		File file = null;
		
		if(isExternalStorageMounted()){
    		Log.d("SDCARD", "detected");
    		
    		// Saved images go to one fixed folder, which onActivityResult empties before every new
    		// save.
    		File directory = new File( Environment.getExternalStorageDirectory() + "/DistortedImage");
    		// The mkdir result is ignored; if the folder can't be made, createNewFile later throws
    		// IOException and the save returns null.
    		if(!directory.exists())
    			directory.mkdir();
    		
    		file = new File( Environment.getExternalStorageDirectory() + "/DistortedImage", "Photo" + timeStamp + ".jpg");
		}
		else{
			Log.d("SDCARD", "not detected!");
			
			// Without mounted storage, the path is built from two values of fileInfo around
			// "image" and the timestamp, keeping the extension from fileInfo.extension().
			FileHandle fileInfo = Gdx.files.absolute(originalPath);
			
			String newPath = fileInfo.pathWithoutExtension() + "image" + timeStamp + "." + fileInfo.extension();
			file = new File(newPath);
		}
		
		return file;
	}
	
	/**
	 * Opens stream with image
	 */
	private InputStream openInputStream(String path){
		
		File file = new File(path);
		// A path that is not an existing local file is tried as a URL; null comes back when
		// neither opens.
		if(file.exists()){ //local file is selected
			try {
				return new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		else{ //remote file is selected
			try {
				return new URL(path).openStream();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * Reads EXIF data of image
	 */
	private int getExifRotation(String path){
		
	    int rotationAngle = 0;
	    try {
	    	ExifInterface exif = new ExifInterface(path);
	        // A missing or unreadable orientation tag counts as normal and yields 0.
	        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
	        
	        // cases fall through to accumulate the angle
	        switch (orientation) {
		        // ROTATE_270 runs all three additions (270), ROTATE_180 two (180), ROTATE_90 one
		        // (90); any other value, flips included, stays 0.
		        case ExifInterface.ORIENTATION_ROTATE_270: rotationAngle += 90;
		        case ExifInterface.ORIENTATION_ROTATE_180: rotationAngle += 90;
		        case ExifInterface.ORIENTATION_ROTATE_90: rotationAngle += 90;
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    }  
	    
	    return rotationAngle;
	}
	
	/**
	 * Checks if image size is within defined limit or not
	 */
	private boolean isWithinSizeLimit(String path){
        // Limit is 5,000,000 bytes, about 4.77 MiB. A missing file has length 0 and would pass, so
        // callers check existence first.
        return new File(path).length() <= 5000000L;
	}
	
	/**
	 * Starts loading process on separate thread
	 */
	private void processInBackground(String imagePath){
		// A plain thread not tied to the activity lifecycle; it keeps running after finish() and
		// reports through handlers.
		Thread thread = new Thread(new ImageLoadTask(this, imagePath));
		thread.start();
	}

	/**
	 * Handles result from external gallery
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one passed in onCreate.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				imagePath = getPathFromUri(data.getData());
				Log.d("ImagePicker", "selected image path = " + imagePath);
				
				// When the path lookup fails, the picker closes without sending anything to the
				// settings screen.
				if(imagePath == null){
					finish();
					break;
				}
				
				// Codes sent to the settings screen: 3 for a missing file, 4 for a file over the
				// size limit. A finished save sends 2 from ImageLoadTask.
				Message message = WallpaperSettings.messageHandler.obtainMessage();
				
				if(!(new File(imagePath)).exists()) {
					message.what = 3;
					message.obj = null;
					message.sendToTarget();
				}
				else if(!isWithinSizeLimit(imagePath)) {
					message.what = 4;
					message.obj = null;
					message.sendToTarget();
				}
				else {
					/****** delete all images to free space *******/
					deleteRecursively(new File( Environment.getExternalStorageDirectory() + "/DistortedImage"));

					// The folder is emptied before the save starts, so the earlier saved image is
					// gone even if this save fails.
					processInBackground(imagePath);
				}

				finish();

				break;
			}
		}
		
		// Also reached on cancel or any other result, so the picker never stays on screen.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Returns full content path by content URI
	 */
	@SuppressWarnings("deprecation")
	private String getPathFromUri(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    // managedQuery ties the cursor to this activity's lifecycle; the DATA column of the first
	    // row is returned.
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    if (cursor != null) {
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    return cursor.getString(column_index);
	    }
	    
	    return null;
	}
	
	/**
	 * Indicates whether external storage is mounted with write access or not
	 */
	private boolean isExternalStorageMounted(){
		String state = Environment.getExternalStorageState();
		
		// Only MEDIA_MOUNTED counts; a read-only mount returns false.
		return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	/**
	 * Recursively deletes given directory
	 */
	private void deleteRecursively(File dir) {
		
		// Children are removed first because File.delete fails on a non-empty directory.
		if(!dir.exists())
			return;
		
		if (dir.isDirectory()) {
			File[] children = dir.listFiles();
			for (int i = 0; i < children.length; i++) {
				deleteRecursively(children[i]);
			}
		}
		
		dir.delete();
	}
	
	/**
	 * Scales and rotates the image and saves it to a new file
	 * 
	 * @param imagePath path of the source image
	 * @return path of the saved image or null if failed
	 */
	String scaleAndRotateImage(String imagePath){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// The full bitmap is decoded, not just the bounds; outWidth and outHeight then hold
			// its original size.
			InputStream input = openInputStream(imagePath);
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
			if(input != null)
				input.close();
			// A file that doesn't decode as an image is a failed save.
			if(bitmap == null)
				return null;
			
			int width = options.outWidth, height = options.outHeight;
			// The longer side is capped at 1500 px, keeping the aspect ratio: 4000x3000 becomes
			// 1500x1125 and 3000x4000 becomes 1125x1500. Square images take the portrait branch.
			int maxWidth = 1500, maxHeight = 1500;
			
			if(width > height){ //shot in landscape mode
				if(width > maxWidth){
					height = (int) (maxWidth * (height * 1f / width));
					width = maxWidth;
				}
			}
			else{ //shot in portrait mode
				if(height > maxHeight){
					width = (int) (maxHeight * (width * 1f / height));
					height = maxHeight;
				}
			}
			
			Log.i("bitmap size", width + "/" + height);
			
			// Scaling comes before rotation, so the cap applies to the unrotated dimensions.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
			
			int orientation = getExifRotation(imagePath);
			Log.i("bitmap orientation", orientation + "");
			if(orientation != 0){
				Log.d("MATRIX", "ROTATE THE IMAGE " + orientation + " DEGREES");
	            Matrix matrix = new Matrix();
	            matrix.postRotate(orientation);
	
	            // Filtering smooths the rotated pixels; for 90 and 270 degrees width and height
	            // swap.
	            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	        }
			
			File imageFile = createImageFile(imagePath);
			// createNewFile returns false for an existing file, and FileOutputStream overwrites it
			// anyway.
			imageFile.createNewFile();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    // Always JPEG at quality 90, whatever the source format. It is compressed to memory
		    // first so its size can be logged.
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		    byte[] imageBytes = baos.toByteArray();
		    
		    Log.d("compress", "size:" + imageBytes.length);
		    
			FileOutputStream fos = new FileOutputStream(imageFile);
			
			try {
				fos.write(imageBytes);
				fos.flush();
			} finally {
				fos.close();
			}
			
			//Bitmap should be recycled when the app is done with it.
			bitmap.recycle();
			
			Log.d("filename", imageFile.getAbsolutePath());
			
			return imageFile.getAbsolutePath();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		// On failure null is returned, and ImageLoadTask still forwards that null to both
		// handlers.
		return null;
	}
	
	/**
	 * Immediately starts ImagePicker to allow user select new background image
	 * @param parentActivity current onscreen activity
	 */
	public static void start(Activity parentActivity){
		// Explicit intent to this class, started without expecting a result.
		Intent intent = new Intent();
		intent.setClass(parentActivity, ImagePicker.class);
		
		parentActivity.startActivity(intent);
	}
}
