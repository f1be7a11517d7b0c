package com.jalreno.android.widgets;

import android.content.Context;
import android.preference.Preference;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 	Extended preference that shows an optional note below its summary.
 *
 */
public class ExtPreference extends Preference {
	
	private String warning;
	private String summary;
	
	public ExtPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The summary is read once from XML. Later setSummary calls do not reach getSummary.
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
		// Null and empty warnings both leave only the summary. The text is HTML for onBindView.
		if (warning != null && ! warning.equals("")) {
			text = summary + "<br/><br/><font color=#ffc000>" + warning + "</font>";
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
	        // The summary holds HTML markup, so it is rendered with fromHtml.
	        v.setText( Html.fromHtml("" + getSummary()));
	    }
	}
	
	public void setWarning(String warning) {
		this.warning = warning;
		// notifyChanged rebinds the row so the new note is displayed.
		notifyChanged();
	}
}
