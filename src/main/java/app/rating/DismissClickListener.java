/*
 * Closes the given dialog on click; AppRater attaches it to the rating dialog's Cancel button.
 */
package app.rating;

import android.app.AlertDialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
	final AlertDialog dialog;
    
    DismissClickListener(AlertDialog dialog)
    {
    	this.dialog = dialog;
    }
    
	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
