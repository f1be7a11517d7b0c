/*
 * Checks that BackspaceInputConnection turns a delete of one character before the cursor into a
 * DEL key press, a down then an up event, sent to the view. Other delete requests send no keys.
 */
package com.badlogic.gdx.backends.android.surfaceview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import device.DeviceTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

@RunWith(DeviceTestRunner.class)
public class BackspaceInputConnectionTest {

	@Test
	public void singleBackwardDeleteSendsDelPress() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GLSurfaceView20 view = new GLSurfaceView20(activity, new FillResolutionStrategy());
		activity.setContentView(view);
		view.setFocusable(true);
		view.requestFocus();
		((ShadowViewRootImpl) Shadow.extract(view.getViewRootImpl())).callWindowFocusChanged(true);
		List<KeyEvent> keys = new ArrayList<>();
		view.setOnKeyListener((v, code, event) -> keys.add(event));
		BackspaceInputConnection connection = new BackspaceInputConnection(view, view, false);

		assertTrue(connection.deleteSurroundingText(1, 0));
		// Runs the main looper's queued work before the events are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, keys.size());
		assertEquals(KeyEvent.KEYCODE_DEL, keys.get(0).getKeyCode());
		assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
		assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());

		keys.clear();
		// Two characters before, or one before and one after, are not a single backspace and send
		// nothing.
		connection.deleteSurroundingText(2, 0);
		connection.deleteSurroundingText(1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(keys.isEmpty());
	}
}
