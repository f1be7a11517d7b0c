package com.jalreno.android.widgets;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 	Extended check box preference that shows an optional warning below its summary.
 *
 */
public class ExtCheckBoxPreference extends CheckBoxPreference {
	
	private String warning;
	private String summary;
	
	public ExtCheckBoxPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The summary is read once from the raw XML attribute, so later setSummary calls do not
		// change what getSummary returns.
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
		// A null or empty warning leaves the plain summary. The result is HTML markup, which
		// onBindView renders.
		if (warning != null && ! warning.equals("")) {
			text = summary + "<br/><br/><font color=#ff0000>" + warning + "</font>";
		} else {
			text = summary;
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
	        // The summary is HTML, so it goes through fromHtml instead of the default plain-text
	        // binding.
	        v.setText( Html.fromHtml("" + getSummary()));
	    }
	}
	
	public void setWarning(String warning) {
		this.warning = warning;
		// notifyChanged makes the row rebind, so the new warning shows without recreating the
		// screen.
		notifyChanged();
	}
}
