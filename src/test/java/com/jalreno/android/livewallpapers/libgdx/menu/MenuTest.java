/*
 * Drives the menu activity under Robolectric. One test gives its libGDX view a 1080 by 1920
 * surface and reads private fields to check that the logotype screen draws, turns the model and
 * places its title. The other tests write launch history into default shared preferences and check
 * when the purchase promoter shows its dialog and what its buttons do. Each test gets a fresh
 * activity from the field initializer.
 */
package com.jalreno.android.livewallpapers.libgdx.menu;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.jalreno.android.livewallpapers.distortedimage.R;

import device.DeviceTestRunner;
import device.Host;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(DeviceTestRunner.class)
public class MenuTest {

	static final String KEY = "com_jalreno_android_livewallpapers_distortedimage_purchase_";
	static final long HOUR = 60 * 60 * 1000L;

	final LibGDXMenu menu = Robolectric.buildActivity(LibGDXMenu.class).setup().get();

	/**
	 * Polls the condition for up to ten seconds, each round letting the GL thread draw for 50 ms
	 * while the main looper runs posted work; the last assert fails the test if time ran out
	 * first.
	 */
	static void waitFor(BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Host.run(50);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void menuDrawsLogotypeScreen() throws Exception {
		Host.surface(menu, 1080, 1920);
		ShaderLogotypeScreen screen = (ShaderLogotypeScreen) menu.getApplicationListener();
		waitFor(() -> screen.time > 0);
		ShaderProgram background = ReflectionHelpers.getField(screen, "backgroundShader");
		assertFalse(background.getFragmentShaderSource().contains("#define_"));
		long frames = menu.getGraphics().getFrameId();
		// Waiting for three frames past the count read above lets the animation advance before the
		// transform is read.
		waitFor(() -> menu.getGraphics().getFrameId() > frames + 2);
		ModelInstance logotype = ReflectionHelpers.getField(screen, "logotype");
		// it spins about Y
		assertTrue(logotype.transform.val[Matrix4.M00] < 1);
		FloatingText title = ReflectionHelpers.getField(screen, "titleLabel");
		assertTrue(title.getWidth() > 0);
		// The title is centred on the 1080 wide surface, so a 400 wide label starts at 540 - 200 =
		// 340; vertically it sits 240 plus twice its own height below the top.
		assertEquals(540 - title.getWidth() / 2, (float) ReflectionHelpers.getField(title, "posX"), 0.01f);
		assertEquals(1920 - 240 - title.getHeight() * 2, (float) ReflectionHelpers.getField(title, "posY"), 0.01f);
	}

	/** Stores `launches` earlier launches, the first one `hours` ago. */
	void launched(long launches, long hours) {
		// The first launch is stored as a millisecond timestamp, so 73 hours reach back 73 *
		// 3,600,000 ms from now.
		PreferenceManager.getDefaultSharedPreferences(menu).edit().putLong(KEY + "launch_count", launches)
				.putLong(KEY + "date_firstlaunch", System.currentTimeMillis() - hours * HOUR).commit();
	}

	/**
	 * Ten launches over 73 hours are enough for the promoter, and false from tryShowPromoter means
	 * it showed the dialog, which is returned for the button tests.
	 */
	AlertDialog showDue() {
		launched(10, 73);
		assertFalse(PurchasePromoter.tryShowPromoter(menu));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void promoterBuyGoesToBillingCancelCloses() {
		AlertDialog dialog = showDue();
		dialog.findViewById(R.id.purchase_promoter_ok).performClick();
		assertFalse(dialog.isShowing());
		// The billing stub logs once when a purchase starts; the log keeps entries for the whole
		// test, which is why the count stays 1 after Cancel.
		assertEquals(1, ShadowLog.getLogsForTag("billing").size());
		assertFalse(LibGDXMenu.PurchaseStore.isPurchased(menu));

		dialog = showDue();
		dialog.findViewById(R.id.purchase_promoter_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, ShadowLog.getLogsForTag("billing").size());
	}

	@Test
	public void promoterCountWaitingTimeAndPaidUser() {
		launched(9, 73);
		// With nine stored launches the first call returns true and shows nothing while the second
		// shows, so each call adds to the stored count.
		assertTrue(PurchasePromoter.tryShowPromoter(menu));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(PurchasePromoter.tryShowPromoter(menu));
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowAlertDialog.reset();
		// the count restarts
		assertTrue(PurchasePromoter.tryShowPromoter(menu));

		// Ten launches but only 71 hours since the first is still too early, where 73 hours
		// sufficed.
		launched(10, 71);
		assertTrue(PurchasePromoter.tryShowPromoter(menu));

		launched(10, 73);
		// Sets the static flag the stub's query returns, and the finally block clears it so it
		// cannot leak into later tests.
		b.a.a.a.a.m.setPurchasedForTest(true);
		try {
			assertTrue(PurchasePromoter.tryShowPromoter(menu));
		} finally {
			b.a.a.a.a.m.setPurchasedForTest(false);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
