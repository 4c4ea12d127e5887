/*
 * Tests the Presets list activity, which is opened with a type extra that chooses the list. tap
 * clicks a row, checks that the activity returns RESULT_OK and finishes, and returns the default
 * preferences where the row's settings were written. addSection builds one section in code, with a
 * setting of each value type, and adds it to the list opened with a null type. The storing and
 * long-press tests therefore do not rely on the bundled presets.
 */
package evderix.galaxylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PresetsTest {
	private static Presets open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Presets.class).putExtra("type", type);
		return Robolectric.buildActivity(Presets.class, intent).setup().get();
	}

	/**
	 * type tells Presets which preferences put to use for value, which is always held as text.
	 */
	private static Setting setting(String label, String value, Type type) {
		Setting setting = new Setting();
		setting.label = label;
		setting.value = value;
		setting.type = type;
		return setting;
	}

	/** A section with a setting of each type, added to a list that opened with none. */
	@SuppressWarnings("unchecked")
	private static void addSection(Presets presets) {
		PresetSection section = new PresetSection();
		section.title = "Calm";
		section.iconRes = -1;
		// A linked map keeps insertion order, which the long-press text follows.
		section.entries = new LinkedHashMap();
		section.entries.put("reduceGodrayStraightOn", setting("Softer glow", "true", boolean.class));
		section.entries.put("galaxySpeed", setting("Speed", "2", int.class));
		section.entries.put("displacement", setting("Displacement", "0.5", float.class));
		section.entries.put("galaxyGraphic", setting("Colour", "aquapreview", String.class));
		// long is none of the four stored types, so this entry tests the skip.
		section.entries.put("frame", setting("Frame", "9", long.class));
		((ArrayAdapter) presets.getListAdapter()).add(section);
	}

	/** Taps the row at position and checks that Presets returns RESULT_OK; the default preferences after it. */
	private static SharedPreferences tap(Presets presets, int position) {
		shadowOf(presets.getListView()).performItemClick(position);
		assertEquals(Activity.RESULT_OK, shadowOf(presets).getResultCode());
		assertTrue(presets.isFinishing());
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void eachTypeListsItsSectionsAndATapStoresOne() {
		Presets colours = open("colour");
		// The colour list has five rows and hides the header text; row 3 shows its preview
		// drawable as the row icon.
		assertEquals(5, colours.getListAdapter().getCount());
		assertEquals(View.GONE, colours.findViewById(R.id.listactivitytext1).getVisibility());
		View row = colours.getListAdapter().getView(3, null, colours.getListView());
		assertEquals("Mauve", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		ImageView icon = (ImageView) row.findViewById(R.id.rowicon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.mauvepreview, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A tap on Mauve stores the drawable's name under galaxyGraphic.
		assertEquals("mauvepreview", tap(colours, 3).getString("galaxyGraphic", null));

		Presets styles = open("style");
		assertEquals(3, styles.getListAdapter().getCount());
		// The style list shows the header text, and its rows hide the icon.
		assertEquals(View.VISIBLE, styles.findViewById(R.id.listactivitytext1).getVisibility());
		row = styles.getListAdapter().getView(2, null, styles.getListView());
		assertEquals("Close up", ((TextView) row.findViewById(R.id.text1)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.rowicon).getVisibility());
		// A section's toString gives one label: value line per setting; this row holds just the
		// camera movement setting.
		assertEquals("Camera movement: 3\n", styles.getListAdapter().getItem(2).toString());
		assertEquals("3", tap(styles, 2).getString("cameramovement", null));
	}

	@Test
	public void aTapStoresTheSectionsSettingsByTypeAndReturnsOk() {
		Presets presets = open(null);
		addSection(presets);

		SharedPreferences prefs = tap(presets, 0);
		assertTrue(prefs.getBoolean("reduceGodrayStraightOn", false));
		assertEquals(2, prefs.getInt("galaxySpeed", 0));
		// A delta of 0 works because 0.5 is exact in a float.
		assertEquals(0.5f, prefs.getFloat("displacement", 0), 0);
		assertEquals("aquapreview", prefs.getString("galaxyGraphic", null));
		assertFalse("a type outside the four is skipped", prefs.contains("frame"));
	}

	@Test
	public void aLongPressShowsTheSectionsSettingsButItsColour() {
		Presets presets = open(null);
		addSection(presets);
		ListView list = presets.getListView();

		// true means the long press was handled.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		// Id 1 is the dialog that lists a section's settings.
		assertEquals(1, (int) shadowOf(presets).getLastShownDialogId());

		// Robolectric's showDialog asks onCreateDialog(int) only; the platform asks
		// onCreateDialog(int, Bundle), which Presets implements, with the bundle of the long press.
		Bundle args = new Bundle();
		args.putInt("position", 0);
		Dialog dialog = presets.onCreateDialog(1, args);
		presets.onPrepareDialog(1, dialog, args);
		// Every setting except galaxyGraphic appears in insertion order, frame included, though a
		// tap does not store it.
		assertEquals("Softer glow: true\nSpeed: 2\nDisplacement: 0.5\nFrame: 9\n",
				shadowOf((AlertDialog) dialog).getMessage().toString());
	}
}
