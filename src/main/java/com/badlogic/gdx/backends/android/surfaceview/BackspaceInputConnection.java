/*
 * Serves as the soft keyboard's input connection for GLSurfaceView20; any deletion other than one
 * character left and none right is handled by BaseInputConnection.
 */
package com.badlogic.gdx.backends.android.surfaceview;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

/** InputConnection that turns a single-character backward delete into a backspace key press. */
class BackspaceInputConnection extends BaseInputConnection {
    final GLSurfaceView20 owner;

    BackspaceInputConnection (GLSurfaceView20 owner, View targetView, boolean fullEditor) {
        super(targetView, fullEditor);
        this.owner = owner;
    }

    /**
     * Sends a down then an up event sharing one down time and the soft-keyboard and
     * keep-touch-mode flags, so the pair reads as a single virtual-keyboard tap.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void sendDownUpKeyEvent(int keyCode) {
			long time = SystemClock.uptimeMillis();
			super.sendKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
					KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
			super.sendKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), time, KeyEvent.ACTION_UP, keyCode, 0, 0,
					KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
    }

    @Override
	public boolean deleteSurroundingText(int leftLength, int rightLength) {
		// Only one character to the left with none to the right qualifies, e.g. (1, 0) becomes
		// KEYCODE_DEL, while (2, 0) or (1, 1) fall through to the base class.
		if (Build.VERSION.SDK_INT >= 16 && leftLength == 1 && rightLength == 0) {
			sendDownUpKeyEvent(KeyEvent.KEYCODE_DEL);
			return true;
		}
		return super.deleteSurroundingText(leftLength, rightLength);
    }
}
