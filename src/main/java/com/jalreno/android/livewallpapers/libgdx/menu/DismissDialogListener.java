/*
 * Click listener that only closes the AlertDialog it was built with; PurchasePromoter uses it for
 * the promoter dialog's cancel button.
 */
package com.jalreno.android.livewallpapers.libgdx.menu;

import android.app.AlertDialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	
	DismissDialogListener(final AlertDialog dialog) {
		this.dialog = dialog;
	}

	final AlertDialog dialog;
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}

}
