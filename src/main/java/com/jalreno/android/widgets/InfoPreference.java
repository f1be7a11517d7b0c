/*
 * Replaces the standard preference row with the info_preference layout inflated in onCreateView;
 * both constructors only pass their arguments to Preference.
 */
package com.jalreno.android.widgets;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalreno.android.livewallpapers.distortedimage.R;

public class InfoPreference extends Preference {
	
	private final String logTag = InfoPreference.class.getName();
	
	public InfoPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected View onCreateView(ViewGroup parent) {
		RelativeLayout layout = null;

		try {
			LayoutInflater mInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// If inflation fails or the layout's root is not a RelativeLayout, the exception is
			// logged and null is returned as the row view.
			layout = (RelativeLayout) mInflater.inflate(
					R.layout.info_preference, parent, false);
		} catch (Exception e) {
			Log.e(logTag, "Error creating info preference", e);
		}

		return layout;
	}
	
	public InfoPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
