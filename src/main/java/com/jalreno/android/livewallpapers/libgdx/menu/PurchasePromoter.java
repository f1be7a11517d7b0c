/*
 * Shows a dialog urging a purchase once the app has been used enough. tryShowPromoter counts its
 * own calls in the default shared preferences, stores the time of the first call, and returns
 * false only when it shows the dialog. showPromoter wires the dialog's cancel button to
 * DismissDialogListener and its buy button to PurchaseOkListener.
 */
package com.jalreno.android.livewallpapers.libgdx.menu;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.jalreno.android.livewallpapers.distortedimage.R;

public class PurchasePromoter {

	public static boolean tryShowPromoter(final LibGDXMenu context) {

		// A purchased copy returns true at once and never touches the stored counters.
		if (LibGDXMenu.PurchaseStore.isPurchased(context)) {
			return true;
		}
		
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final SharedPreferences.Editor editor = prefs.edit();
		
		long launch_count = prefs.getLong("com_jalreno_android_livewallpapers_distortedimage_purchase_launch_count", 0) + 1;
		editor.putLong("com_jalreno_android_livewallpapers_distortedimage_purchase_launch_count", launch_count);

		Long date_firstLaunch = prefs.getLong("com_jalreno_android_livewallpapers_distortedimage_purchase_date_firstlaunch", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("com_jalreno_android_livewallpapers_distortedimage_purchase_date_firstlaunch", date_firstLaunch);
		}

		// 72 hours is 259,200,000 ms. For example, if the 11th counted call comes three days after
		// the first, the dialog is shown and the count drops to 0, so the next prompt needs 11
		// more calls. The first-launch time is never rewritten, so from then on only the count
		// decides.
		if (launch_count >= 11 && System.currentTimeMillis() >= date_firstLaunch + (72 * (60 * 60 * 1000))) {
			showPromoter(context);
			editor.putLong("com_jalreno_android_livewallpapers_distortedimage_purchase_launch_count", 0);
			editor.apply();
			return false;
		}
		editor.apply();
		return true;
	}

	public static void showPromoter(final LibGDXMenu menu) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(menu);
		
		final View dialogLayout = menu.getLayoutInflater().inflate(R.layout.purchase_promoter_dialog, null);
		
		builder.setView(dialogLayout);
		
		final AlertDialog dialog = builder.create();
		
	    final Button cancelDialogButton = (Button)dialogLayout.findViewById(R.id.purchase_promoter_cancel);
	    cancelDialogButton.setOnClickListener(new DismissDialogListener(dialog));

	    final Button buyPurchaseButton = (Button)dialogLayout.findViewById(R.id.purchase_promoter_ok);
	    buyPurchaseButton.setOnClickListener(new PurchaseOkListener(dialog, menu));
		
	    dialog.show();
	}

}
