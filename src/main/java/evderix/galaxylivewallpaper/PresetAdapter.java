package evderix.galaxylivewallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An adapter for displaying a list that has an image and some text
 * @see Presets
 */
public final class PresetAdapter extends ArrayAdapter {
	// Android context
	private final Context context;
	// An arraylist of PresetSections to be iterated through
	private final ArrayList items;

	/**
	 * A constructor for the preset adapter
	 * @param pContext The android context used to create the row views
	 * @param pItems An arraylist of PresetSections that should be listed as items
	 */
	public PresetAdapter(Context pContext, ArrayList pItems) {
		// Every item must be a PresetSection, because getView casts each one.
		super(pContext, R.layout.adapterrow, pItems);
		// Stores the android context
		context = pContext;
		// Stores the list of items to be displayed
		items = pItems;
	}

	/**
	 * A fresh row is inflated on every call, and the recycled _view is not reused.
	 */
	@Override public final View getView(int _index, View _view, ViewGroup _parent) {
		// Layout system
		LayoutInflater inflater = (LayoutInflater) context.getSystemService
		(Context.LAYOUT_INFLATER_SERVICE);
		
		// Retrieve the view, using the selected XML file as the skeleton
		View rowView = inflater.inflate(R.layout.adapterrow, _parent, false);

		// Update corresponding UI elements for that row
		TextView textView = (TextView) rowView.findViewById(R.id.text1);
		textView.setText(((PresetSection)(items.get(_index))).title);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.rowicon);
		// If the section has no icon, hide the image
		if (((PresetSection)(items.get(_index))).iconRes == -1) {
			// View.GONE also frees the icon's space in the row.
			imageView.setVisibility(View.GONE);
		} else {
			// View.VISIBLE restores the icon when a row has one.
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(((PresetSection)(items.get(_index))).iconRes);
		}

		return rowView;
	}
}
