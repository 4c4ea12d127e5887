/*
 * List screen of presets; each preset writes its settings into the default preferences when
 * tapped. The "type" extra chooses what the list holds. "style" gives camera-movement entries from
 * one pair of string arrays. "colour" gives galaxy-graphic entries with drawable icons from
 * another pair. Anything else gives a copy of the shared allPresets list. A tap stores every entry
 * of the chosen section and finishes with RESULT_OK. A long press opens one reusable dialog that
 * shows that section's text.
 */
package evderix.galaxylivewallpaper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class Presets extends ListActivity implements OnItemLongClickListener{

	/**
	 * Shared by every instance, and replaced with a new list whenever the screen opens without a
	 * recognised type.
	 */
	private static ArrayList allPresets = new ArrayList();

	private ArrayList presets = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		boolean showStylePresets = false;
		boolean showColourPresets = false;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) 
		{
			// The match ignores case, so "Style" or "COLOUR" select the same lists; a missing
			// bundle or type falls through to the shared list.
			String type = bundle.getString("type");
			if (type != null)
			{
				if (type.equalsIgnoreCase("style"))
					showStylePresets = true;
				else if (type.equalsIgnoreCase("colour"))
					showColourPresets = true;
			}
		}

		if (showStylePresets == false && showColourPresets == false)
		{
			presets = new ArrayList();
			allPresets = new ArrayList();
			presets.addAll(allPresets);
		}
		else if (showStylePresets)
		{
			presets = new ArrayList();
			String[] names = getResources().getStringArray(R.array.cameraMovementNames);
			String[] values = getResources().getStringArray(R.array.cameraMovementValues);
			// The names and values arrays are paired by index, so the values array must be at
			// least as long as the names array or this loop throws.
			for (int i = 0; i < names.length; i++)
				presets.add(section(names[i], -1, "cameramovement", "Camera movement", values[i]));
		}
		else
		{
			presets = new ArrayList();
			String[] names = getResources().getStringArray(R.array.galaxyGraphicNames);
			String[] values = getResources().getStringArray(R.array.galaxyGraphicValues);
			// Each value doubles as a drawable name; getIdentifier returns 0 when no drawable of
			// that name exists.
			for (int i = 0; i < names.length; i++)
				presets.add(section(names[i], getResources().getIdentifier(values[i], "drawable", getPackageName()),
						"galaxyGraphic", "Colour", values[i]));
		}

		setContentView(R.layout.listactivitylayout);

		setListAdapter(new PresetAdapter(getApplicationContext(), presets));



		getListView().setOnItemLongClickListener(this);

		// The header text is hidden only for the colour list; the style list and the shared list
		// keep it.
		if (showColourPresets)
		{
			TextView tv = (TextView)this.findViewById(R.id.listactivitytext1);
			tv.setVisibility(View.GONE);
		}

	}
	

	/**
	 * A section whose entries hold one String setting under key.
	 */
	private static PresetSection section(String title, int iconRes, String key, String label, String value)
	{
		// Every section built here holds a single String setting, so a tap on it takes the
		// putString branch.
		Setting setting = new Setting();
		setting.label = label;
		setting.value = value;
		setting.type = String.class;
		PresetSection section = new PresetSection();
		section.title = title;
		section.iconRes = iconRes;
		// A LinkedHashMap keeps entries in insertion order, so they are written in the order they
		// were added.
		section.entries = new LinkedHashMap();
		section.entries.put(key, setting);
		return section;
	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		PresetSection section = (PresetSection) this.getListAdapter().getItem(position);

		SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Editor editor = prefs.edit();

		// Each entry's declared type picks the typed put, and the value is parsed from its string
		// form; a type matching no branch is skipped without writing.
		Set<String> keys = section.entries.keySet();
		Iterator<String> it = keys.iterator();
		while (it.hasNext())
		{
			String key = it.next();
			Setting setting = (Setting) section.entries.get(key);
			// Class objects are unique per type, so == against boolean.class matches exactly the
			// primitive boolean type and not Boolean.
			if (setting.type == boolean.class)
			{
				editor.putBoolean(key, Boolean.parseBoolean(setting.value));
			}
			else if (setting.type == int.class)
			{
				// parseInt and parseFloat throw on a malformed value, which ends the tap before
				// commit, so none of that section's entries are saved.
				editor.putInt(key, Integer.parseInt(setting.value));
			}
			else if (setting.type == float.class)
			{
				editor.putFloat(key, Float.parseFloat(setting.value));
			}
			else if (setting.type == String.class)
			{
				editor.putString(key, setting.value);
			}
			
		}
		// commit writes synchronously, so the values are stored before the result is set and the
		// screen closes.
		editor.commit();
		// Settings starts the colour list for a result, and this result is what it receives.
		setResult(RESULT_OK);
		finish();
	}
	
	
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		Bundle bundle = new Bundle();
		
		// The tapped row's position travels in the bundle so onPrepareDialog can find the same
		// section.
		bundle.putInt("position", position);
		
		this.showDialog(1, bundle);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
	

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;
		
		switch(id) {
		case 1:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // An empty message is set at creation so the dialog has a message area that
	        // onPrepareDialog can fill for each section.
	        builder.setMessage("")
	               .setCancelable(true)
	               .setNegativeButton("Done", new CancelClickListener(this));
	        dialog = builder.create();
		}
		
		// Any id other than 1 returns null.
		return dialog;
	}


	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle bundle) {
		switch(id) {
		case 1:
			// onPrepareDialog runs before every showing, so the single dialog created for id 1
			// gets the text of the section that was just long-pressed.
			int position = bundle.getInt("position");
			
			PresetSection section = (PresetSection) this.getListAdapter().getItem(position);
			
			String dialogMessage = section.toString();
			
			((AlertDialog)dialog).setMessage(dialogMessage);
			break;
			
		}
		
		
	}
}
