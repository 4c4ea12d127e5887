/*
 * A seek bar dialog preference that stores its integer slider value divided by 100 as a float.
 * onCreateDialogView reads the stored float back, times 100, into currentValue and sets up the
 * bar. onProgressChanged updates currentValue and the shown number, and onDialogClosed saves it
 * only when the dialog is confirmed. getSummary formats the stored value the same way the dialog
 * shows it.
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

public final class SeekBarPreferenceFloat extends DialogPreference implements OnSeekBarChangeListener {
  private final int minValue;
  private final int maxValue;
  private final int factor;
  private final int defaultValue;
  private final boolean exponential;
  private SeekBar seekBar;
  private TextView valueView;
  private int currentValue;

  public SeekBarPreferenceFloat(Context context, AttributeSet attrs) {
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

    SharedPreferences.Editor editor;
    editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
    // Writes to the same factor key as SeekBarPreference, so the last preference of either kind
    // that is built sets it.
    editor.putInt("factor", factor);
    editor.commit();

  }

  @Override
  protected final View onCreateDialogView() {

    // The XML default is in hundredths: defaultValue 50 gives a default of 0.5f, read back as 50.
    // The cast truncates any extra fraction.
    currentValue = (int) (getPersistedFloat(defaultValue / 100f) * 100);

    View view =
      ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_slider,
                                                                                              null);

    ((TextView) view.findViewById(R.id.min_value)).setText(Integer.toString(minValue * factor));
    ((TextView) view.findViewById(R.id.max_value)).setText(Integer.toString(maxValue * factor));

    seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
    // Progress is offset by minValue because the bar starts at 0, so progress p means value
    // minValue + p.
    seekBar.setMax(maxValue - minValue);
    seekBar.setProgress(currentValue - minValue);
    seekBar.setOnSeekBarChangeListener(this);

    valueView = (TextView) view.findViewById(R.id.current_value);

    // The shown value is the optional curve result times factor, with no division mode: value 20
    // with no curve and factor 100 shows 2000.
    double val = exponential ? ((Math.exp(3.11 * ((float) currentValue / maxValue)) * 0.045 - 0.045) * maxValue)
                             : currentValue;

    valueView.setText(Integer.toString((int) (val * factor)));

    return view;
  }

  @Override
  protected final void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);

    if (positiveResult) {
      // Stores hundredths, the inverse of the read above, so currentValue 35 is saved as 0.35f;
      // notifyChanged runs even when nothing is stored.
      if (shouldPersist())

        persistFloat(currentValue / 100f);

      notifyChanged();
    }
  }

  @Override
  public final CharSequence getSummary() {
    String summary = super.getSummary().toString();
    int value = (int) (getPersistedFloat(defaultValue / 100f) * 100);
    double val = exponential ? ((Math.exp((float) value / maxValue * 3.11) * 0.045 - 0.045) * maxValue)
                             : value;
    int iVal = (int) (val * factor);
    return String.format(summary, iVal);
  }

  @Override
  public final void onProgressChanged(SeekBar seek, int progress, boolean fromTouch) {
    // Unlike SeekBarPreference, there is no snapping to steps and no reversal, so every progress
    // step is a value.
    currentValue = minValue + progress;
    double val = exponential ? ((Math.exp(3.11 * ((float) currentValue / maxValue)) * 0.045 - 0.045) * maxValue)
                             : currentValue;
    valueView.setText(Integer.toString((int) (val * factor)));
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seek) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seek) {
  }
}
