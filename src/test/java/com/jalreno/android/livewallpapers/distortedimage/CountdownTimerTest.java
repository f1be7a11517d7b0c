/*
 * Checks that a CountdownTimer fires only after its interval has run down, and fires again only
 * when set to repeat.
 */
package com.jalreno.android.livewallpapers.distortedimage;

import static org.junit.Assert.assertEquals;

import device.DeviceTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(DeviceTestRunner.class)
public class CountdownTimerTest {

	@Test
	public void firesAfterTheIntervalAndRepeatsOnlyWhenSet() {
		int[] fired = new int[2];
		CountdownTimer once = new CountdownTimer(() -> fired[0]++, 1);
		CountdownTimer repeating = new CountdownTimer(() -> fired[1]++, 1);
		repeating.setRepeat(true);
		once.start();
		repeating.start();

		// each update checks before it counts down: with steps of 0.5 it fires on the fourth
		for (int i = 0; i < 3; i++) {
			once.update(0.5f);
			repeating.update(0.5f);
		}
		assertEquals(0, fired[0] + fired[1]);

		// Eleven half-second updates in all: the one-shot fires once and then stays quiet, while
		// the repeating timer fires three times.
		for (int i = 0; i < 8; i++) {
			once.update(0.5f);
			repeating.update(0.5f);
		}
		assertEquals(1, fired[0]);
		assertEquals(3, fired[1]);
	}
}
