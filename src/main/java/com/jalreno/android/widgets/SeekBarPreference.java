/*
 * Shows an integer setting as a seek bar with the current number and optional unit texts beside
 * it, reading range, step, skipped value and units from XML attributes. One SeekBar is created in
 * the constructor and moved into each newly bound row, so the bar and its listener outlive view
 * recycling. The bar runs from 0 to max minus min and each progress is shifted by minValue;
 * onProgressChanged clamps, snaps to the interval, asks the change listener, then stores and
 * persists the value. updateViews pushes the stored value and the enabled state into the row at
 * every bind.
 */
package com.jalreno.android.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalreno.android.livewallpapers.distortedimage.R;

/*
 * Include as many formatting attributes as required.
 * 
 * Usage example:
 *		<com.jalreno.android.widgets.SeekBarPreference
 *		    android:key="textSize"
 *		    android:persistent="true"
 *		    android:defaultValue="18"
 *		    android:title="Text size"
 *		    android:summary="Text size of the labels"
 *		    android:max="100" 
 *		    myapp:min="20" 
 *		    myapp:unitsLeft=" "
 *		    myapp:unitsRight="%" />
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener
{
	private final String logTag = SeekBarPreference.class.getName();
	
	// Attribute names
	private static final String ATTR_MAX = "max";
	private static final String ATTR_MIN = "min";
	private static final String ATTR_IGNORE = "ignore";
	private static final String ATTR_INTERVAL = "interval";
	private static final String ATTR_UNITS_LEFT = "unitsLeft";
	private static final String ATTR_UNITS_RIGHT = "unitsRight";
	
	// Default values for defaults
	private static final int DEFAULT_MIN_VALUE = 0;
	private static final int DEFAULT_MAX_VALUE = 100;
	private static final int DEFAULT_VALUE = 50;
	/**
	 * When ignoreValue equals this sentinel, no progress value is skipped.
	 */
	private static final int DEFAULT_IGNORE_VALUE = -999999;
	private static final String DEFAULT_UNITS_LEFT = "";
	private static final String DEFAULT_UNITS_RIGHT = "";
	private static final int DEFAULT_INTERVAL = 1;

	// Real defaults
	private int maxValue = DEFAULT_MAX_VALUE;
	private int minValue = DEFAULT_MIN_VALUE;
	private int interval = DEFAULT_INTERVAL;
	/**
	 * Stored setting in real units; the bar's progress is value minus minValue.
	 */
	private int value;
	private int ignoreValue;
	private String unitsLeft = DEFAULT_UNITS_LEFT;
	private String unitsRight = DEFAULT_UNITS_RIGHT;
	
	private SeekBar seekBar;
	/**
	 * Value label of the most recently bound row; onProgressChanged writes to it.
	 */
	private TextView valueView;
	
	private boolean enabled;

	public SeekBarPreference(Context context, AttributeSet attrs) 
	{ 
		super(context, attrs); 
		initialize(context, attrs);
	}

	public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}
	
	private void initialize(Context context, AttributeSet attrs)
	{
		readAttributes(attrs);
		seekBar = new SeekBar(context, attrs);
		// The bar counts from zero, so its max is the width of the range: min 20 and max 100 give
		// progress 0 to 80.
		seekBar.setMax(maxValue - minValue);
		seekBar.setOnSeekBarChangeListener(this);
		enabled = true;
	}
	
	@Override
	public boolean isEnabled()
	{
		// The flag kept in this class is combined with the platform's own flag and dependency state.
		// setEnabled only stores it, and the title colour and bar state follow at the next bind.
		return enabled && super.isEnabled();
	}

	@Override
	public void onBindView(View view) 
	{
		super.onBindView(view);
		
		// move our seekbar to the new view we've been given
		try
		{
			ViewParent oldContainer = seekBar.getParent();
			ViewGroup newContainer = (ViewGroup)view.findViewById(R.id.seekBarPrefBarContainer);
			
			// Binding into the same container skips the move; otherwise the bar leaves its
			// previous parent first, since a view can have only one parent.
			if (oldContainer != newContainer) 
			{
				// remove the seekbar from the old view
				if (oldContainer != null) 
				{
					((ViewGroup)oldContainer).removeView(seekBar);
				}
				// remove the existing seekbar (there may not be one) and add ours
				newContainer.removeAllViews();
				// A layout without this container makes the code above throw; the exception is
				// logged and updateViews still runs.
				newContainer.addView(seekBar, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
		}
		catch(Exception ex)
		{
			Log.e(logTag, "Error binding view: " + ex.toString());
		}        		

		updateViews(view);
	}

	@Override
	protected View onCreateView(ViewGroup parent)
	{
		RelativeLayout layout = null;

		try
		{
			LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// updateViews casts the bound view to RelativeLayout, so the layout's root must be
			// one.
			layout = (RelativeLayout) mInflater.inflate(R.layout.seek_bar_preference, parent, false);
		}
		catch(Exception e)
		{
			Log.e(logTag, "Error creating seek bar preference", e);
		}

		return layout;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index)
	{
		// Reads android:defaultValue as an int, using 50 when the attribute has no value.
		return a.getInt(index, DEFAULT_VALUE);
	}

	@Override
	public void onProgressChanged(SeekBar seek, int newValue, boolean fromTouch)
	{
		// Progress is zero-based: progress 30 with min 20 is 50.
		newValue += minValue;
		
		// A configured ignore value is skipped
		if(ignoreValue != DEFAULT_IGNORE_VALUE && newValue == ignoreValue) {
			// Returns without storing or reverting, so the bar sits on the ignored position while
			// value keeps its earlier setting.
			return;
		}
		
		if(newValue > maxValue)
		{
			newValue = maxValue;
		}
		else if(newValue < minValue)
		{
			newValue = minValue;
		}
		else if(interval != 1 && newValue % interval != 0)
		{
			// Rounds to the nearest multiple: interval 5 turns 23 into 25 and 22 into 20.
			newValue = Math.round(((float)newValue)/interval)*interval;
		}

		// change rejected, revert to the previous value
		if(!callChangeListener(newValue))
		{ 
			// Moving the bar back to the stored value calls this method again with that value.
			seek.setProgress(value - minValue); 
			return; 
		}

		// change accepted, store it
		value = newValue;
		valueView.setText(String.valueOf(newValue));
		// persistInt writes to the shared preferences only when the preference is persistent.
		persistInt(newValue);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seek) {}

	@Override
	public void onStopTrackingTouch(SeekBar seek)
	{
		// Rebinding the row lets updateViews move the bar to the stored, possibly snapped, value
		// once the drag ends.
		this.notifyChanged();
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue)
	{
		if(restore)
		{
			// When nothing is stored, the current field value is kept.
			value = getPersistedInt(value);
		}
		else
		{
			int temp = 0;
			try
			{
				temp = (Integer)defaultValue;
			}
			catch(Exception ex)
			{
				Log.e(logTag, "Invalid default value: " + defaultValue.toString());
			}

			// A default that is not an Integer is logged and 0 is stored in its place.
			persistInt(temp);
			value = temp;
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	private void readAttributes(AttributeSet attrs) 
	{
		// read the max value
		maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", ATTR_MAX, DEFAULT_MAX_VALUE);
		
		// read the min value
		minValue = attrs.getAttributeIntValue("http://jalreno.com", ATTR_MIN, DEFAULT_MIN_VALUE);
		
		// read the value to ignore
		ignoreValue = attrs.getAttributeIntValue("http://jalreno.com", ATTR_IGNORE, DEFAULT_IGNORE_VALUE);
		
		// read units to show on left
		unitsLeft = readStringAttribute(attrs, "http://jalreno.com", ATTR_UNITS_LEFT, DEFAULT_UNITS_LEFT);
		
		// read units to show on right, fallback to general units attribute
		unitsRight = readStringAttribute(
				attrs, 
				"http://jalreno.com", 
				ATTR_UNITS_RIGHT, 
				readStringAttribute(
										attrs, 
										"http://jalreno.com", 
										"units", 
										DEFAULT_UNITS_RIGHT));
		try
		{
			// Read as text and parsed, so a non-numeric value is logged and the step stays at 1,
			// which turns snapping off.
			String newInterval = attrs.getAttributeValue("http://jalreno.com", ATTR_INTERVAL);
			if(newInterval != null)
			{
				interval = Integer.parseInt(newInterval);
			}
		}
		catch(Exception e)
		{
			Log.e(logTag, "Invalid interval value", e);
		}
	}
	
	private String readStringAttribute(AttributeSet attrs, String namespace, String setting, String defaultValue)
	{
		String value = attrs.getAttributeValue(namespace, setting);
		if(value == null)
		{
			value = defaultValue;
		}
		
		return value;
	}

	protected void updateViews(View view)
	{
		try
		{
			// Any missing child or wrong view type is caught and logged, leaving the views after
			// it unset.
			RelativeLayout layout = (RelativeLayout)view;
	
			valueView = (TextView)layout.findViewById(R.id.seekBarPrefValue);
			valueView.setText(String.valueOf(value));
			valueView.setMinimumWidth(30);
	
			// setProgress can call onProgressChanged, which writes to valueView, so valueView is
			// assigned first.
			seekBar.setProgress(value - minValue);
	
			TextView unitsView = (TextView)layout.findViewById(R.id.seekBarPrefUnitsRight);
			unitsView.setText(unitsRight);
	
			unitsView = (TextView)layout.findViewById(R.id.seekBarPrefUnitsLeft);
			unitsView.setText(unitsLeft);
	
			TextView titleView = (TextView)layout.findViewById(android.R.id.title);
		
			// The title colour follows the combined enabled state: white when enabled, gray
			// otherwise.
			if(isEnabled())
			{
				titleView.setTextColor(Color.WHITE);
			}
			else
			{
				titleView.setTextColor(Color.GRAY);
			}
	
			seekBar.setEnabled(isEnabled());
		}
		catch(Exception e)
		{
			Log.e(logTag, "Error updating seek bar preference", e);
		}
	}
}
