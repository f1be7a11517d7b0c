/*
 * Opens the system video picker as soon as this activity is created, which start() triggers. It
 * resolves the chosen content URI to a file path. It then stores the path under the userVideo
 * preference and posts it with what 1 to the settings screen's main-thread handler. The activity
 * finishes after every result, picked or cancelled.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

public class VideoPicker extends Activity {

	private String videoPath;

	/**
	 * Returns full content path by content URI
	 */
	public String getPathFromUri(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    // With no cursor the path is null, and onActivityResult treats that like a cancelled pick.
	    if (cursor != null) {
		    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		    cursor.moveToFirst();
		    return cursor.getString(column_index);
	    }
	    
	    return null;
	}
	
	/**
	 * Handles returned data from external video picker activity
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK skips straight to the final finish.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Matches the request code 1 passed to startActivityForResult in onCreate.
			case 1:
				videoPath = getPathFromUri(data.getData());
				
				if(videoPath == null){
					Log.e("error", "selected video path = null!");
					
					finish();
					break;
				}
				
				SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(this);
				// Saved before the message is sent, so the path is already in the default
				// preferences when the queued message is handled on the main thread.
				pm.edit().putString("com_jalreno_android_livewallpapers_distortedimage_userVideo", videoPath).apply();
				
				Message message = WallpaperSettings.messageHandler.obtainMessage();
				
				message.what = 1;
				message.obj = videoPath;
				message.sendToTarget();
				
				finish();

				break;
			}
		}
		
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Immediately starts VideoPicker to allow user select new video
	 * @param parentActivity current onscreen activity
	 */
	public static void start(Activity parentActivity){
		Intent intent = new Intent();
		intent.setClass(parentActivity, VideoPicker.class);
		
		parentActivity.startActivity(intent);
	}
}
