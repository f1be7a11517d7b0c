/*
 * Builds a plain-text share intent holding the app's store link and starts it through a chooser.
 */
package app.rating;

import android.app.Activity;
import android.content.Intent;

import com.jalreno.android.livewallpapers.distortedimage.R;

/**
 * Shares the app's store link through the system chooser.
 */
public class StoreLinkSharer
{
	public static void share(Activity activity)
	{
		final Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The link is derived from the running package name.
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
	}
}
