/*
 * Opens the wallpaper settings activity under Robolectric and checks its custom preference
 * widgets. It covers the seek bar's offset, rounding, clamping, persistence and dependency
 * handling, the list dialogs' image and numbered rows, and the warnings and values shown in
 * summaries. Values are written to default shared preferences before open() so the activity builds
 * its rows from them; rows are inflated directly from each preference.
 */
package com.jalreno.android.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalreno.android.livewallpapers.distortedimage.R;
import com.jalreno.android.livewallpapers.distortedimage.WallpaperSettings;

import device.DeviceTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(DeviceTestRunner.class)
public class WidgetsTest {

	static final String K = "com_jalreno_android_livewallpapers_distortedimage_";
	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	WallpaperSettings s;

	void open() {
		s = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
	}

	View row(String key) {
		// A null convertView with a fresh parent makes the preference inflate and bind a new row
		// on each call.
		return s.findPreference(K + key).getView(null, new FrameLayout(s));
	}

	String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	ListView dialog(String key) {
		// Clicking the preference opens its list dialog, which becomes the shadow's latest dialog,
		// so each call returns the newly opened list.
		s.findPreference(K + key).performClick(s.getPreferenceScreen());
		return ShadowAlertDialog.getLatestAlertDialog().getListView();
	}

	@Test
	public void seekBarOffsetsRoundsClampsAndPersists() {
		prefs.edit().putInt(K + "imageTime", 60).commit();
		open();
		SeekBarPreference time = (SeekBarPreference) s.findPreference(K + "imageTime");
		View row = row("imageTime");
		SeekBar bar = (SeekBar) ((ViewGroup) row.findViewById(R.id.seekBarPrefBarContainer)).getChildAt(0);
		assertEquals("60", text(row, R.id.seekBarPrefValue));
		assertEquals("s", text(row, R.id.seekBarPrefUnitsRight));
		// A stored 60 maps to progress 55 and a max of 115, so the bar counts from an offset of 5
		// and covers values 5 to 120.
		assertEquals(115, bar.getMax());
		assertEquals(55, bar.getProgress());
		assertFalse(bar.isEnabled());

		// Progress 18 plus the offset is 23, shown and stored as 25, so the value is rounded
		// before it is saved.
		bar.setProgress(18);
		assertEquals("25", text(row, R.id.seekBarPrefValue));
		assertEquals(25, prefs.getInt(K + "imageTime", 0));
		// 200 plus 5 is above 120 and -3 plus 5 is below 5, so both are clamped to the ends of the
		// range.
		time.onProgressChanged(bar, 200, true);
		assertEquals("120", text(row, R.id.seekBarPrefValue));
		time.onProgressChanged(bar, -3, true);
		assertEquals("5", text(row, R.id.seekBarPrefValue));

		// A listener that rejects every change sets the bar back to the stored value, 5 at
		// progress 0, and leaves the stored preference at 5.
		time.setOnPreferenceChangeListener((preference, value) -> false);
		bar.setProgress(50);
		assertEquals(0, bar.getProgress());
		assertEquals("5", text(row, R.id.seekBarPrefValue));
		assertEquals(5, prefs.getInt(K + "imageTime", 0));

		// a dependency switched off keeps the bar disabled
		time.setEnabled(true);
		// Passing true says the dependency disables this preference, overriding the
		// setEnabled(true) just made.
		time.onDependencyChanged(null, true);
		assertFalse(time.isEnabled());
		row("imageTime");
		// The bar from the first row is checked again after the row is bound anew, and it must
		// stay disabled.
		assertFalse(bar.isEnabled());
	}

	@Test
	public void listDialogsShowImagesAndLabels() {
		prefs.edit().putString(K + "mode", "2").putString(K + "logotypeMode", "0").commit();
		open();
		ListView list = dialog("preInstalledVideo");
		// Rows are built straight from the adapter at a given position, without laying out the
		// list.
		View row = list.getAdapter().getView(1, null, list);
		Bitmap image = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.image)).getDrawable()).getBitmap();
		// Robolectric's legacy graphics draw no pixels but describe what was drawn
		assertTrue(shadowOf(image).getDescription().contains("resource:" + s.getPackageName() + ":drawable/video_autumn "));
		assertEquals("Autumn", text(row, R.id.check));
		assertFalse(((CheckedTextView) row.findViewById(R.id.check)).isChecked());
		// The row of the current value, here position 3, is checked while row 1 is not.
		assertTrue(((CheckedTextView) list.getAdapter().getView(3, null, list).findViewById(R.id.check)).isChecked());

		list = dialog("additionalEffects");
		row = list.getAdapter().getView(4, null, list);
		// The num view counts rows from 1, so position 4 shows 5.
		assertEquals("5", text(row, R.id.num));
		assertEquals("Colour split", text(row, R.id.check));
		assertFalse(((CheckedTextView) row.findViewById(R.id.check)).isChecked());
		assertTrue(((CheckedTextView) list.getAdapter().getView(0, null, list).findViewById(R.id.check)).isChecked());
	}

	@Test
	public void summariesShowWarningsAndValues() {
		open();
		// The ads warning is appended to the summary as red HTML after two line breaks.
		String warning = "<br/><br/><font color=#ff0000>" + s.getString(R.string.summary_ads) + "</font>";
		ExtCheckBoxPreference tap = (ExtCheckBoxPreference) s.findPreference(K + "doubleTap");
		assertEquals(s.getString(R.string.summary_doubleTap) + warning, tap.getSummary());
		// An empty warning drops the whole block, leaving only the base summary.
		tap.setWarning("");
		assertEquals(s.getString(R.string.summary_doubleTap), tap.getSummary());

		ExtListPreference logotype = (ExtListPreference) s.findPreference(K + "logotypeMode");
		assertEquals(s.getString(R.string.summary_logotypeMode) + warning, logotype.getSummary());
		logotype.setWarning(null);
		// With a null warning the list preference shows its current entry in amber instead; with
		// logotypeMode stored as 0 that entry is Image.
		assertEquals(s.getString(R.string.summary_logotypeMode) + "<br/><br/><font color=#ffc000>Image</font>", logotype.getSummary());

		assertEquals(s.getString(R.string.summary_imagePicker), text(row("imagePicker"), android.R.id.summary));
		((ExtPreference) s.findPreference(K + "imagePicker")).setWarning("/a.jpg");
		// This preference appends its warning as plain text after two newlines, not as HTML.
		assertEquals(s.getString(R.string.summary_imagePicker) + "\n\n/a.jpg", text(row("imagePicker"), android.R.id.summary));

		PreferenceGroup other = (PreferenceGroup) s.getPreferenceScreen().getPreference(s.getPreferenceScreen().getPreferenceCount() - 1);
		// The last preference of the last group is taken by position and inflates a RelativeLayout
		// row carrying the info summary.
		View info = other.getPreference(other.getPreferenceCount() - 1).getView(null, new FrameLayout(s));
		assertTrue(info instanceof RelativeLayout);
		assertEquals(s.getString(R.string.summary_info), text(info, android.R.id.summary));
	}
}
