package evderix.custompreferences;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

/*
 *  A Preference that displays a SeekBar inline in a PreferenceActivity, with the
 *  value being stored in a SharedPreference. To use this in your Settings
 *  (PreferenceActivity) you need to add it to your your preferences.xml as you would
 *  other preferences. Make sure, however, that to specify the namespace of the widget:
 *  
 *  <pre>
 *  &lt;PreferenceCategory android:title="Countdown"&gt;
 *  	&lt;evderix.custompreferences.SeekBarInlinePreference
 *  		android:key="countdown_move_threshold"
 *		  android:summary="The minimum amount of movement that the swipe must make to start Scroll Mode."
 *			android:defaultValue="80"
 *		  android:max="300"
 *		  app:min="0"
 *		  app:interval="10"
 *		  app:units="px"
 *    /&gt;
 *  &lt;/PreferenceCategory&gt;
 *  </pre>
 *	
 */
public class SeekBarInlinePreference extends Preference implements OnSeekBarChangeListener {

	private TextView valueText;
	private TextView unitsRightText;
	private TextView unitsLeftText;
	private SeekBar seekBar;

	/**
	 * Holds the real value. SeekBar progress is this value minus minValue, so progress 0 means
	 * minValue.
	 */
	private int currentValue;
	private int maxValue = 100;
	private int minValue = 0;
	private int interval = 1;

	private String unitsLeft = "";
	private String unitsRight = "%";

	public SeekBarInlinePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public SeekBarInlinePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	/**
	 * max comes from the android namespace; min, units and interval come from the app namespace.
	 * Absent attributes leave the defaults above.
	 */
	private void readAttributes(AttributeSet attrs) {
		maxValue = attrs.getAttributeIntValue(
			"http://schemas.android.com/apk/res/android", 
			"max", 100
		);

		minValue = attrs.getAttributeIntValue(
			"http://schemas.android.com/apk/res-auto", 
			"min", 0
		);

		unitsLeft = getStringAttribute(
			attrs,
			"http://schemas.android.com/apk/res-auto",
			"unitsLeft", ""
		);

		// "unitsRight" falls back to "units"
		unitsRight = getStringAttribute(
			attrs,
			"http://schemas.android.com/apk/res-auto",
			"unitsRight",
			getStringAttribute(
				attrs,
				"http://schemas.android.com/apk/res-auto",
				"units", ""
			)
		);

		// A non-numeric interval is ignored, and interval stays at 1.
		try {
			String value = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res-auto", 
				"interval");
			if (value != null) {
				interval = Integer.parseInt(value);
			}
		} catch (NumberFormatException e) {
		}
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);

		View summaryView = view.findViewById(android.R.id.summary);
		if (summaryView != null) {
			ViewParent summaryViewParent = summaryView.getParent();
			if (summaryViewParent instanceof ViewGroup) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				ViewGroup summaryParent = (ViewGroup) summaryViewParent;

				// Both layouts are inflated into the summary's parent, so they sit next to the
				// summary inside the row.
				inflater.inflate(InlinePrefLayoutIds.inlineValueLayout, summaryParent);
				inflater.inflate(InlinePrefLayoutIds.seekBarLayout, summaryParent);

				seekBar = (SeekBar) summaryParent.findViewById(InlinePrefViewIds.seekBarId);
				// The bar runs from 0 to max minus min. For example, min 0 and max 300 give 301
				// positions.
				seekBar.setMax(maxValue - minValue);
				seekBar.setOnSeekBarChangeListener(this);

				valueText = (TextView) summaryParent.findViewById(InlinePrefViewIds.valueTextId);
				unitsRightText = (TextView) summaryParent.findViewById(InlinePrefViewIds.unitsRightId);
				unitsLeftText = (TextView) summaryParent.findViewById(InlinePrefViewIds.unitsLeftId);
			}
		}

		return view;
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		// These views exist only if onCreateView found the summary inside a ViewGroup; otherwise
		// binding skips them.
		if (valueText != null) {
			valueText.setText(String.valueOf(currentValue));
			valueText.setMinimumWidth(30);
		}

		if (seekBar != null) {
			seekBar.setProgress(currentValue - minValue);
		}

		if (unitsRightText != null) {
			unitsRightText.setText(unitsRight);
		}

		if (unitsLeftText != null) {
			unitsLeftText.setText(unitsLeft);
		}
	}

	public void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
		// Converts progress back to a value, clamps it to [minValue, maxValue], then snaps it to
		// the nearest multiple of interval counted from zero, kept within the same range.
		int newValue = progress + minValue;

		if (newValue > maxValue) {
			newValue = maxValue;
		} else if (newValue < minValue) {
			newValue = minValue;
		} else if (interval != 1 && newValue % interval != 0) {
			// With interval 10, 84 becomes round(8.4) * 10 = 80, and 85 becomes round(8.5) * 10 =
			// 90.
			newValue = Math.round( (float)newValue / interval) * interval;
			newValue = Math.max(minValue, Math.min(maxValue, newValue));
		}

		// change rejected, revert to the previous value
		if (!callChangeListener(newValue)) {
			// Moves the thumb back to the last accepted value.
			seek.setProgress(currentValue - minValue); 
			return; 
		}

		currentValue = newValue;

		// change accepted, store it
		if (valueText != null) {
			valueText.setText(String.valueOf(newValue));
		}

		// Every accepted step is stored at once, not only when the drag ends.
		persistInt(newValue);
	}

	public void onStartTrackingTouch(SeekBar seek) {}
	/**
	 * Rebinds the row after the drag, which redraws the value and the bar.
	 */
	public void onStopTrackingTouch(SeekBar seek) {
		notifyChanged();
	}

	@Override
	protected Object onGetDefaultValue(TypedArray ta, int index) {
		// Read from android:defaultValue; 50 applies when the attribute holds no integer.
		return ta.getInt(index, 50);
	}

	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) {
		if (restore) {
			// When nothing is stored, this falls back to the field's current value, which is 0
			// unless already set.
			currentValue = getPersistedInt(currentValue);
		} else {
			// A missing or non-Integer default is stored as 0.
			int value = 0;
			if (defaultValue instanceof Integer) {
				value = (Integer) defaultValue;
			}
			persistInt(value);
			currentValue = value;
		}
	}

	/**
	 * Returns defaultValue when the attribute is absent from the given namespace.
	 */
	private static String getStringAttribute(AttributeSet attrs, String namespace, String name, String defaultValue) {
		String value = attrs.getAttributeValue(namespace, name);

		if (value == null) {
			value = defaultValue;
		}

		return value;
	}
}
