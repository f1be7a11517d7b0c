/*
 * Provides a list preference whose summary appends the chosen entry's label in amber, and whose
 * dialog shows each entry beside a short label drawn in a black rounded box with a white border.
 * The labels come from a string array read through the styled attributes and are paired with
 * entries by position. When the dialog opens, the stored value's index and the labels go to the
 * inner adapter, which inflates every row afresh; the preference itself receives the click.
 */
package com.jalreno.android.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.ListPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.jalreno.android.livewallpapers.distortedimage.R;
import com.jalreno.android.livewallpapers.distortedimage.Styleables;

/**
 * 	List preference whose dialog shows each entry next to a label drawn as a rounded bubble.
 * 	Only one item can be selected at a time.
 *
 */
public class NumListPreference extends ListPreference {
	
	/**
	 * labels[i] is drawn beside entry i, so the array needs at least as many items as there are
	 * entries.
	 */
	private String[] labels = null;
	private String summary;
	
	public NumListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		summary = resolveAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");
		
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.NumListPreference);

		// getIndexCount counts the attributes that carry a value; the resource id read at that
		// count minus one is taken as the label array.
		int labelResId = a.getResourceId(a.getIndexCount() - 1, -1);
		String[] labelNames = context.getResources().getStringArray(labelResId);
		
		labels = new String[labelNames.length];
		for (int i = 0; i < labelNames.length; i ++) {
			labels[i] = labelNames[i];
		}
		
		a.recycle();
	}
	
	private String resolveAttribute(AttributeSet attrs, String namespace, String name, String defaultValue) {
		String value;
		// If the attribute refers to a string resource, it is resolved through the context
		int resId = attrs.getAttributeResourceValue(namespace, name, -1);
		if (resId == -1) {
			// If resId is -1, no resource was found. Get the value directly:
			value = attrs.getAttributeValue(namespace, name);
			if (value == null) value = defaultValue;
		} else {
			value = getContext().getString(resId);
		}
		return value;
	}
	
	/**
	 * With summary Speed and selected entry Fast the result is Speed<br/><br/><font
	 * color=#ffc000>Fast</font>; a missing or unknown value leaves only the summary.
	 */
	@Override
	public CharSequence getSummary() {
		String text;
		int index = findIndexOfValue(getValue());
		if (index == -1) { // Value could not be found
			text = summary;
		} else {
			text = summary + "<br/><br/><font color=#ffc000>" + getEntries()[index] + "</font>";
		}
		
		return text;
	}
	
	@Override
	public void onBindView(View view) {
		super.onBindView(view);
		TextView v = ((TextView) view.findViewById(android.R.id.summary));
		if (v != null) {
			// Replaces the superclass text so the markup renders rather than showing as tags.
			v.setText(Html.fromHtml("" + getSummary()));
		}
	}
	
	private class NumItemAdapter extends ArrayAdapter<CharSequence> {
		private int selectedIndex = 0;
		private String[] labels = null;
		
		public NumItemAdapter(Context context, int textViewResourceId, CharSequence[] objects, String[] labels, int selectedIndex) {
			super(context, textViewResourceId, objects);
			
			this.selectedIndex = selectedIndex;
			this.labels = labels;
		}
		
		/**
		 * A new drawable per call with a black fill, 25-pixel corner radius and 2-pixel white
		 * stroke, so no two rows share background state.
		 */
		private void applyRoundBackground(View view) {
			GradientDrawable shape = new GradientDrawable();
			shape.setColor(Color.BLACK);
			shape.setCornerRadius(25f);
			
			shape.setStroke(2, Color.WHITE);
			
			view.setBackground(shape);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new row is inflated on every call and convertView is not used, so nothing carries
			// over from another position; the context must be an Activity for this cast.
			View view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.numlistpreference_listitem, parent, false);
			
			TextView numText = (TextView) view.findViewById(R.id.num);
			numText.setText(labels[position]);
			
			applyRoundBackground(numText);
			
			CheckedTextView checkText = (CheckedTextView) view.findViewById(R.id.check);
			checkText.setText(getItem(position));
			// Rows are never reused here, so only the match is set and the others keep the
			// layout's initial check state.
			if (position == selectedIndex) {
				checkText.setChecked(true);
			}

			return view;
		}
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		
		// Uses the stored string for this key, or "0" when none is stored; a value not among the
		// entry values gives -1 and no row is checked.
		int selectedIndex = findIndexOfValue(getSharedPreferences().getString(getKey(), "0"));
		
		NumItemAdapter adapter = new NumItemAdapter(getContext(), R.layout.numlistpreference_listitem, getEntries(), labels, selectedIndex);
		// The preference is the click listener, so taps go through ListPreference's handling of
		// the chosen index.
		builder.setAdapter(adapter, NumListPreference.this);
		
		super.onPrepareDialogBuilder(builder);
	}
}
