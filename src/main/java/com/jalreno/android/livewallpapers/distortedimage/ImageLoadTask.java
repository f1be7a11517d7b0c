package com.jalreno.android.livewallpapers.distortedimage;

import android.os.Message;

/**
 * Runs on a worker thread, since scaleAndRotateImage decodes and writes files.
 */
class ImageLoadTask implements Runnable {
    final ImagePicker picker;
    final String imagePath;

    ImageLoadTask(ImagePicker picker, String imagePath) {
        this.picker = picker;
        this.imagePath = imagePath;
    }

    @Override
    public void run() {
        String url = picker.scaleAndRotateImage(imagePath);

        // The same path, possibly null, goes to the picker handler for storing and to settings
        // with code 2.
        Message responseMessage = picker.handler.obtainMessage();
        responseMessage.obj = url;
        responseMessage.sendToTarget();

        Message imageResultlMessage = WallpaperSettings.messageHandler.obtainMessage();
        imageResultlMessage.what = 2;
        imageResultlMessage.obj = url;
        imageResultlMessage.sendToTarget();
    }
}
