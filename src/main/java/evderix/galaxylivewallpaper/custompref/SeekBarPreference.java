/*
 * A dialog preference that edits an integer range with a seek bar and stores it as an int, float
 * or long depending on the dType attribute. The constructor reads the range, scale factor and
 * options from XML. readPersistedValue turns the stored value back into an int for
 * onCreateDialogView and getSummary, onProgressChanged tracks the slider in currentValue, and
 * onDialogClosed writes currentValue back only when the dialog is confirmed. Shown numbers are the
 * value, optionally passed through an exponential curve, then scaled by factor.
 */
package evderix.galaxylivewallpaper.custompref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import evderix.galaxylivewallpaper.R;

public final class SeekBarPreference extends DialogPreference implements OnSeekBarChangeListener {
  private final int minValue;
  private final int maxValue;
  private final int factor;
  private final int defaultValue;
  private final boolean exponential;
  private SeekBar seekBar;
  private TextView valueView;
  private String dataType;
  private int currentValue;
  private boolean reverseData;
  int jumpFactor = 1;
  int displayMode = 1;

  public SeekBarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);

    minValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/evderix.galaxylivewallpaper",
                                          "minValue", 0);
    maxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/evderix.galaxylivewallpaper",
                                          "maxValue", 100);
    factor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/evderix.galaxylivewallpaper",
                                        "factor", 100);
    exponential = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/evderix.galaxylivewallpaper",
                                                 "exponential", false);
    defaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
                                              "defaultValue", 50);
    dataType = attrs.getAttributeValue("http://schemas.android.com/apk/res/evderix.galaxylivewallpaper",
                                       "dType");
    reverseData = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/evderix.galaxylivewallpaper",
                                                 "reverseData", false);
    jumpFactor = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/evderix.galaxylivewallpaper",
                                            "jumpFactor", 1);
    displayMode = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/evderix.galaxylivewallpaper",
                                                 "factorDirection", true) ? 1 : 0;
    SharedPreferences.Editor editor;
    editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
    // Every instance writes its factor under the same key in the default preferences, so the key
    // holds the factor of whichever one was built last.
    editor.putInt("factor", factor);
    editor.commit();

  }

  @Override
  protected final View onCreateDialogView() {

    currentValue = readPersistedValue();

    View view =
      ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_slider,
                                                                                              null);
    // displayMode 1 multiplies by factor and prints an int, and 0 divides and prints a float: with
    // range 0..100 and factor 100, the labels read 0 and 10000 in mode 1, and 0.0 and 1.0 in mode
    // 0.
    if (displayMode == 1) {
      ((TextView) view.findViewById(R.id.min_value)).setText(Integer.toString(minValue * factor));
      ((TextView) view.findViewById(R.id.max_value)).setText(Integer.toString(maxValue * factor));
    }
    else {
      ((TextView) view.findViewById(R.id.min_value)).setText(Float.toString((float) minValue
                                                                            / factor));
      ((TextView) view.findViewById(R.id.max_value)).setText(Float.toString((float) maxValue
                                                                            / factor));
    }
    seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
    // The bar runs from 0 to maxValue - minValue and is offset by minValue, since progress cannot
    // go below 0; with range 10..60, a value of 25 puts progress at 15.
    seekBar.setMax(maxValue - minValue);
    seekBar.setProgress(currentValue - minValue);
    seekBar.setOnSeekBarChangeListener(this);

    valueView = (TextView) view.findViewById(R.id.current_value);

    // The curve is 0 at value 0 and rises steeply: with maxValue 100, value 50 gives about 16.81
    // and value 100 gives about 96.4.
    double val = exponential ? ((Math.exp(3.11 * ((float) currentValue / maxValue)) * 0.045 - 0.045) * maxValue)
            : currentValue;

    if (displayMode == 1)
      valueView.setText(Integer.toString((int) (val * factor)));
    else
      valueView.setText(Float.toString((float) (val / factor)));

    return view;
  }

  @Override
  protected final void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);

    if (positiveResult) {
      if (shouldPersist()) {
        // Mirrors the value within the range, which reduces to maxValue + 1 - currentValue: with
        // range 0..100, a slider value of 30 is stored as 71, and readPersistedValue turns 71 back
        // into 30. It changes currentValue itself.
        if (reverseData) currentValue = maxValue - minValue + 1 - currentValue + minValue;

        // A dType other than int, float or long stores nothing, and notifyChanged still runs.
        if (dataType.equalsIgnoreCase("int")) persistInt(currentValue);
        else if (dataType.equalsIgnoreCase("float")) persistFloat(currentValue);
        else if (dataType.equalsIgnoreCase("long")) persistLong(currentValue);
      }
      notifyChanged();
    }
  }

  @Override
  public final CharSequence getSummary() {
    // The summary text is used as a format pattern whose one argument is the scaled value,
    // truncated to an int.
    String summary = super.getSummary().toString();
    int value = readPersistedValue();
    double val = exponential ? ((Math.exp((float) value / maxValue * 3.11) * 0.045 - 0.045) * maxValue)
            : value;
    int iVal = (int) (val * factor);
    return String.format(summary, iVal);
  }

  // Reads the stored value as an int, mirrored within the range when reverseData is set.
  private int readPersistedValue() {
    // -1 is returned when dType names none of the three types.
    int currentValue = -1;
    if (dataType.equalsIgnoreCase("int")) {
      currentValue = getPersistedInt(defaultValue);
      if (reverseData) currentValue = maxValue - minValue + 1 - currentValue + minValue;
    }
    else if (dataType.equalsIgnoreCase("float")) {
      // The int default is widened to the stored type, and any fraction is cut off on the way back
      // to int.
      float f = getPersistedFloat(defaultValue);
      if (reverseData) f = maxValue - minValue + 1 - f + minValue;
      currentValue = (int) f;
    }
    else if (dataType.equalsIgnoreCase("long")) {
      long l1 = getPersistedLong(defaultValue);
      if (reverseData) l1 = maxValue - minValue + 1 - l1 + minValue;
      currentValue = (int) l1;
    }
    return currentValue;
  }

  @Override
  public final void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
    currentValue = minValue + progress;
    // Snaps down to a multiple of jumpFactor by integer division: with jumpFactor 5, value 23
    // becomes 20. The bar's thumb itself is not moved.
    currentValue = (currentValue / jumpFactor) * jumpFactor;
    double val = exponential ? ((Math.exp(3.11 * ((float) currentValue / maxValue)) * 0.045 - 0.045) * maxValue)
            : currentValue;

    if (displayMode == 1)
      valueView.setText(Integer.toString((int) (val * factor)));
    else
      valueView.setText(Float.toString((float) (val / factor)));
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seek) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seek) {
  }
}
