/*
 * Opens this app's store page by package name, first through the market scheme and, if no activity
 * can handle that, through the https store page instead.
 */
package app.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreOpener
{
	public static void openStore(Context context)
	{
		final String packageName = context.getPackageName();
		final String targetUrl = "market://details?id=" + packageName;
		if (Uri.parse(targetUrl).getScheme().equals("market"))
		{
			try
			{
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
			}
			catch (ActivityNotFoundException e)
			{
				// Reached when nothing installed handles market URIs; the same package id is then
				// sent to whatever activity views https URIs.
				final String androidStoreLinkStr = "https://play.google.com/store/apps/details?id=" + packageName;
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(androidStoreLinkStr)));
			}
		}
		else
		{
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl)));
		}	
	}
}
