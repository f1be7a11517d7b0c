/*
 * Click listener that closes its dialog first, then calls b() on the menu's billingHelper,
 * skipping that call when no helper is set.
 */
package com.jalreno.android.livewallpapers.libgdx.menu;

import android.app.AlertDialog;
import android.view.View;

final class PurchaseOkListener implements View.OnClickListener {
	
	PurchaseOkListener(final AlertDialog dialog, final LibGDXMenu menu) {
		this.dialog = dialog;
		this.menu = menu;
	}

	final AlertDialog dialog;
	final LibGDXMenu menu;

	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		b.a.a.a.a.m helper = menu.billingHelper;
		if (helper != null) {
			helper.b();
		}
	}

}
