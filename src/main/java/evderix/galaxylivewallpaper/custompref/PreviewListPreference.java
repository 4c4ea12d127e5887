/*
 * A list preference that shows the chosen entry's drawable as a preview in its row and offers an
 * icon next to each entry in its dialog. The XML constructor builds iconIds, one drawable id per
 * entry, from a string array of file paths, and onPrepareDialogBuilder passes them to
 * CheckableIconListAdapter. The stored value itself is taken as a drawable name, resolved on bind
 * and again after the dialog closes to refresh previewView.
 */
package evderix.galaxylivewallpaper.custompref;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import evderix.galaxylivewallpaper.StyleableIds;

public class PreviewListPreference extends ListPreference {
  private int[] iconIds = null;
  ImageView previewView = null;
  Context context = null;

  public PreviewListPreference(Context context) {
    super(context);
    this.context = context;
  }

  public PreviewListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.anotherAttr);
    // The id of the string array is read from the last filled index of the styled attributes.
    int stringsRes = array.getResourceId(array.getIndexCount() - 1, -1);
    String[] drawables = context.getResources().getStringArray(stringsRes);
    iconIds = new int[drawables.length];
    for (int i = 0; i < drawables.length; i++) {
      // The drawable name is the part between the last slash and the last dot, so a path like
      // a/b/stars.png yields stars.
      String s = drawables[i].substring(drawables[i].lastIndexOf('/') + 1,
                                        drawables[i].lastIndexOf('.'));
      iconIds[i] = context.getResources().getIdentifier("evderix.particlelwp:drawable/icon", null,
                                                        null);
      iconIds[i] = context.getResources().getIdentifier("evderix.particlelwp:drawable/icon", null,
                                                        null);

      iconIds[i] = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
      // getIdentifier returns 0 for an unknown name, so such entries fall back to the drawable
      // named icon.
      if (iconIds[i] == 0)
        iconIds[i] = context.getResources().getIdentifier("icon", "drawable", context.getPackageName());
    }
    array.recycle();
  }

  @Override
  protected void onPrepareDialogBuilder(Builder builder) {
    // With no stored value, "1" is looked up; a value not among the entry values gives index -1.
    int selectedIndex = findIndexOfValue(getSharedPreferences().getString(getKey(), "1"));
    ListAdapter listAdapter = new CheckableIconListAdapter(getContext(), getEntries(), iconIds,
                                                           selectedIndex);
    builder.setAdapter(listAdapter, this);
    super.onPrepareDialogBuilder(builder);
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);

    previewView = new ImageView(getContext());
    LinearLayout widgetFrameView = ((LinearLayout) view.findViewById(android.R.id.widget_frame));
    if (widgetFrameView != null) {
      int cnt = widgetFrameView.getChildCount();
      // Clearing the frame keeps repeated binds from stacking previews.
      if (cnt > 0) widgetFrameView.removeViews(0, cnt);
      widgetFrameView.addView(previewView);
      widgetFrameView.setVisibility(View.VISIBLE);

      String value = getValue();
      int bgResId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
      previewView.setImageResource(bgResId);
    }
  }

  @Override
  protected void onDialogClosed(boolean positiveResult) {
    super.onDialogClosed(positiveResult);

    // Runs after super has stored any new choice, so the preview matches what was saved;
    // previewView is the one made at the last bind.
    String value = getValue();
    int bgResId = context.getResources().getIdentifier(value, "drawable", context.getPackageName());
    previewView.setImageResource(bgResId);
  }
}
