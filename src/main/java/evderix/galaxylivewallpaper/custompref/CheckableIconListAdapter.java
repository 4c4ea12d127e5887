/*
 * Builds the rows of a single-choice list, each with an entry's text in a check item and an icon
 * taken from the parallel resource-ID array at the same index. Only the row at the index given to
 * the constructor is drawn checked. A fresh row is inflated on every getView call, so the icon
 * array must cover every index whenever the layout has an image view.
 */
package evderix.galaxylivewallpaper.custompref;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import evderix.galaxylivewallpaper.R;

public final class CheckableIconListAdapter
extends ArrayAdapter<CharSequence>
{
  private int selectedIndex = 0;
  private int[] imageResIds = null;

  public CheckableIconListAdapter(Context context,
                                  CharSequence[] entryNames,
                                  int[] imageResIds,
                                  int selectedIndex)
  {
    super(context, R.layout.listitem, entryNames);
    this.selectedIndex = selectedIndex;
    this.imageResIds = imageResIds;
  }

  @Override
  public View getView(int index, View cachedView, ViewGroup vg)
  {
    // The cast requires the adapter to be built with an Activity, whose layout inflater creates
    // each row.
    Activity ctx = (Activity) getContext();
    View listItem = ctx.getLayoutInflater().inflate(R.layout.listitem, vg, false);
    ImageView listImage = (ImageView) listItem.findViewById(R.id.image);
    if (listImage != null) {
      listImage.setImageResource(this.imageResIds[index]);
    }
    CheckedTextView check = (CheckedTextView) listItem.findViewById(R.id.check);
    check.setText(getItem(index));
    if (index == this.selectedIndex) {
      check.setChecked(true);
    }
    return listItem;
  }
}
