/*
 * Handler on the given Looper that turns message codes into settings feedback. Codes 1 and 2 show
 * the message object's text as a warning on the video or image picker preference. Codes 3 and 4
 * show long file-not-found and exceeded-max-size toasts.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

final class SettingsMessageHandler extends Handler {

	SettingsMessageHandler(Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes 1 and 2 are dropped when the object or the static preference is null.
		if (msg.what == 1 && msg.obj != null && WallpaperSettings.videoPickerPreference != null) {
			WallpaperSettings.videoPickerPreference.setWarning(msg.obj.toString());
		}
		
		if (msg.what == 2 && msg.obj != null && WallpaperSettings.imagePickerPreference != null) {
			WallpaperSettings.imagePickerPreference.setWarning(msg.obj.toString());
		}
		
		if (msg.what == 3) {
			Toast.makeText(WallpaperSettings.appContext, WallpaperSettings.appContext.getString(R.string.file_not_found), Toast.LENGTH_LONG).show();
		}
		
		if (msg.what == 4) {
			Toast.makeText(WallpaperSettings.appContext, WallpaperSettings.appContext.getString(R.string.exceeded_max_size), Toast.LENGTH_LONG).show();
		}
	}
}
