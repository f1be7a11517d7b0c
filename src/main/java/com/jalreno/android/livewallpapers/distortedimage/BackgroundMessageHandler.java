/*
 * Receives, on the handler ImagePicker creates, the path that ImageLoadTask saved. It stores that
 * path under the userBackground preference key.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

class BackgroundMessageHandler implements Handler.Callback {

    final ImagePicker picker;

    BackgroundMessageHandler(ImagePicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean handleMessage(Message msg) {
        String fileName = null;
        // A null path (scaleAndRotateImage failed) leaves the stored background unchanged.
        if(msg.obj != null) {
            fileName = msg.obj.toString();

            // The picker activity serves as the Context for the default preferences.
            SharedPreferences pm = PreferenceManager.getDefaultSharedPreferences(picker);
            pm.edit().putString("com_jalreno_android_livewallpapers_distortedimage_userBackground", fileName).apply();
            Log.d("myHandler", "file: " + fileName);
        }

        return true;
    }
}
