package com.jalreno.android.livewallpapers.libgdx.menu;

import android.content.Context;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

/**
 * Launcher activity: shows the animated logotype screen and may promote the paid version.
 */
public class LibGDXMenu extends AndroidApplication {

	b.a.a.a.a.m billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		billingHelper = new b.a.a.a.a.m(this);

		ShaderLogotypeScreen screen = new ShaderLogotypeScreen();
		screen.context = this;
		initialize(screen, new AndroidApplicationConfiguration());

		PurchasePromoter.tryShowPromoter(this);
	}

	/**
	 * Tells whether the paid version was bought.
	 */
	public static class PurchaseStore {

		public static boolean isPurchased(Context context) {
			return b.a.a.a.a.m.a(context);
		}
	}
}
