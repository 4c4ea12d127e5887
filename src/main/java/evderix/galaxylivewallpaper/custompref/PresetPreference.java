/*
 * A preference row that shows a drawable as the background of an image in its widget frame. The
 * drawable comes from the android:icon attribute at construction, falling back to the app's icon
 * drawable, and can be replaced through setIcon. onBindView reads it on each bind and also keeps
 * the bound view in a field.
 */
package evderix.galaxylivewallpaper.custompref;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import evderix.galaxylivewallpaper.R;

public class PresetPreference extends Preference implements OnPreferenceClickListener {
  Drawable icon = null;
  private View view;
  private Marker clickListener;

  public PresetPreference(Context context, AttributeSet attr) {
    super(context, attr);
    readAttributes(context, attr);
  }

  private void readAttributes(Context context, AttributeSet attr) {
    // Skips attribute parsing when a drawable is already held.
    if (icon != null) return;

    if (attr != null && attr.getAttributeValue("http://schemas.android.com/apk/res/android",
                                               "icon") != null) icon = context.getResources()
                                                                       .getDrawable(attr.getAttributeResourceValue("http://schemas.android.com/apk/res/android",
                                                                                                                   "icon",
                                                                                                                   R.drawable.icon));
    else
      icon = context.getResources().getDrawable(R.drawable.icon);
  }

  public PresetPreference(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    readAttributes(context, attr);
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    this.view = view;
    ImageView imageView = new ImageView(getContext());
    LinearLayout widgetFrameView = ((LinearLayout) view.findViewById(android.R.id.widget_frame));
    if (widgetFrameView != null) {
      int cnt = widgetFrameView.getChildCount();
      // Clearing the frame keeps repeated binds from adding more than one image.
      if (cnt > 0) widgetFrameView.removeViews(0, cnt);
      widgetFrameView.addView(imageView);
      widgetFrameView.setVisibility(View.VISIBLE);
      imageView.setBackgroundDrawable(icon);
    }
  }

  @Override
  public void setIcon(Drawable icon) {
    this.icon = icon;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Returning false reports the click as not consumed.
    return false;
  }
}
