/*
 * Runs on the thread ImagePicker starts. It scales and rotates the picked image, then posts the
 * saved path, which is null on failure, to two handlers.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import android.os.Message;

class ImageLoadTask implements Runnable {
    final ImagePicker picker;
    final String imagePath;

    ImageLoadTask(ImagePicker picker, String imagePath) {
        this.picker = picker;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        String savedPath = picker.scaleAndRotateImage(imagePath);

        // The picker's own handler stores the path as the background preference.
        Message responseMessage = picker.handler.obtainMessage();
        responseMessage.obj = savedPath;
        responseMessage.sendToTarget();

        // The settings screen is told with what 2, carrying the same path.
        Message imageResultMessage = WallpaperSettings.messageHandler.obtainMessage();
        imageResultMessage.what = 2;
        imageResultMessage.obj = savedPath;
        imageResultMessage.sendToTarget();
    }
}
