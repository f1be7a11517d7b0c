package com.jalreno.android.widgets;

import android.content.Context;
import android.preference.ListPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 	Extended list preference that shows the current value label as summary.
 *
 */
public class ExtListPreference extends ListPreference {
	
	private String warning;
	private String summary;
	
	public ExtListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The summary is read once from the XML attribute, so setSummary does not affect
		// getSummary.
		summary = resolveAttribute(attrs, "http://schemas.android.com/apk/res/android", "summary", "");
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
	
	@Override
	public CharSequence getSummary() {
		String text;
		// A non-empty warning replaces the current-value line. The two are never shown together.
		if (warning != null && ! warning.equals("")) {
			text = summary + "<br/><br/><font color=#ff0000>" + warning + "</font>";
		} else { // Show current value as summary
			// findIndexOfValue returns -1 for a null value or one missing from the entry values.
			// Only the bare summary is then shown.
			int index = findIndexOfValue(getValue());
			if (index == -1) { // Value could not be found
				text = summary;
			} else {
				text = summary + "<br/><br/><font color=#ffc000>" + getEntries()[index] + "</font>";
			}
		}
		
		return text;
	}
	
	@Override
	public void onBindView(View view)
	{
	    super.onBindView(view);
	    TextView v = ((TextView)view.findViewById(android.R.id.summary));
	    if(v!=null)
	    {
	        // The summary is HTML markup, so it is rendered with fromHtml.
	        v.setText( Html.fromHtml("" + getSummary()));
	    }
	}
	
	public void setWarning(String warning) {
		this.warning = warning;
		// notifyChanged triggers a rebind so the warning appears.
		notifyChanged();
	}
}
