package app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Closes the rating dialog and opens the app's store page. The rating dialog uses it for its OK
 * button.
 */
final class RaterOkListener implements View.OnClickListener
{
	final Activity activity;
	final AlertDialog dialog;

	RaterOkListener(Activity activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
		StoreOpener.openStore(activity);
	}
}
