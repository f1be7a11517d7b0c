package app.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jalreno.android.livewallpapers.distortedimage.R;

public class AppRater
{
	private final static String DATE_FIRST_LAUNCH = "com_example_android_livewallpapers_distortedimage_apprater_date_firstlaunch";
	private final static String LAUNCH_COUNT = "com_example_android_livewallpapers_distortedimage_apprater_launch_count";
	private final static String ENABLED = "com_example_android_livewallpapers_distortedimage_apprater";

    /**
     * Days until the prompt should appear after installation.
     */
    private final static long DAYS_UNTIL_PROMPT = 2;
    /**
     * Launches until the prompt should appear after installation.
     */
    private final static long LAUNCHES_UNTIL_PROMPT = 8;
    
    /**
     * Call this method to increment the launch counter and potentially show
     * the rate dialog.
     *
     * @param activity parent activity
     * @return false if the dialog was shown, true otherwise
     */
    public static boolean showRaterIfDue(Activity activity)
    {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        
        // When ENABLED is stored as false, the launch count is not touched and no dialog is shown.
        if (!prefs.getBoolean(ENABLED, true))
        {
     	   return true;
        }
        
        SharedPreferences.Editor editor = prefs.edit();
        
        // Increment launch counter
        long launchCount = prefs.getLong(LAUNCH_COUNT, 0);
        launchCount++;
        editor.putLong(LAUNCH_COUNT, launchCount);

        // Get date of first launch
        Long dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
        // A stored 0 means no first launch has been recorded, so the current time is saved.
        if (dateFirstLaunch == 0)
        {
            dateFirstLaunch = System.currentTimeMillis();
            editor.putLong(DATE_FIRST_LAUNCH, dateFirstLaunch);
        }

        // Wait at least n days before opening
        if (launchCount >= LAUNCHES_UNTIL_PROMPT)
        {
            // Two days is 2 * 24 * 60 * 60 * 1000 = 172,800,000 ms. The long constant keeps the
            // product in long arithmetic. Both the launch count and the elapsed time must be
            // reached.
            if (System.currentTimeMillis() >= dateFirstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
            {
                showDialog(activity);
                // The count restarts while the first-launch date is kept. Once two days have
                // passed, the dialog returns on every 8th launch.
                editor.putLong(LAUNCH_COUNT, 0);
                // The reset count and any new first-launch date are written synchronously before
                // returning.
                editor.commit();
                return false;
            }
        }

        // Saves the count in the background. The javadoc's return values apply here.
        editor.apply();
        return true;
    }

    public static void showDialog(Activity activity)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Inflate the dialog layout
        final LayoutInflater inflater = activity.getLayoutInflater();
        // Inflated without a parent; the builder attaches the view to the dialog.
        final View dialogView = inflater.inflate(R.layout.app_rater_dialog, null);
        builder.setView(dialogView);

        // Create the AlertDialog
        final AlertDialog dialog = builder.create();
        
        // Add listener to Cancel button
        final Button cancel = (Button)dialogView.findViewById(R.id.rater_cancel);
        cancel.setOnClickListener(new DismissClickListener(dialog));
        
        // Add listener to OK button
        final Button ok = (Button)dialogView.findViewById(R.id.rater_ok);
        
        ok.setOnClickListener(new RaterOkListener(activity, dialog));
        
        // Show the dialog
        dialog.show();
    }
}
