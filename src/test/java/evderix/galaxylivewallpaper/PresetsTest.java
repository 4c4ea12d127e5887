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

	private static Setting setting(String label, String value, Type type) {
		Setting setting = new Setting();
		setting.label = label;
		setting.value = value;
		setting.type = type;
		return setting;
	}

	/** A section as a preset list would hand it over; the code itself holds none. */
	@SuppressWarnings("unchecked")
	private static PresetSection addSection(Presets presets, int iconRes) {
		PresetSection section = new PresetSection();
		section.title = "Calm";
		section.iconRes = iconRes;
		section.entries = new LinkedHashMap();
		section.entries.put("reduceGodrayStraightOn", setting("Softer glow", "true", boolean.class));
		section.entries.put("galaxySpeed", setting("Speed", "2", int.class));
		section.entries.put("displacement", setting("Displacement", "0.5", float.class));
		section.entries.put("galaxyGraphic", setting("Colour", "aquapreview", String.class));
		section.entries.put("frame", setting("Frame", "9", long.class));
		((ArrayAdapter) presets.getListAdapter()).add(section);
		return section;
	}

	@Test
	public void opensForEachTypeHidingTheHeaderForColour() {
		for (String type : new String[] { "style", "colour" }) {
			Presets presets = open(type);
			assertTrue(presets.getListAdapter() instanceof PresetAdapter);
			assertEquals(0, presets.getListAdapter().getCount());
			int header = presets.findViewById(R.id.listactivitytext1).getVisibility();
			assertEquals(type, type.equals("colour") ? View.GONE : View.VISIBLE, header);
		}
	}

	@Test
	public void rowsShowTheTitleAndTheIconWhenThereIsOne() {
		Presets presets = open("style");
		addSection(presets, -1);
		addSection(presets, R.drawable.icon);
		ListView list = presets.getListView();

		View plain = presets.getListAdapter().getView(0, null, list);
		assertEquals("Calm", ((TextView) plain.findViewById(R.id.text1)).getText().toString());
		assertEquals(View.GONE, plain.findViewById(R.id.rowicon).getVisibility());
		ImageView icon = (ImageView) presets.getListAdapter().getView(1, null, list).findViewById(R.id.rowicon);
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aTapStoresTheSectionsSettingsByTypeAndReturnsOk() {
		Presets presets = open("colour");
		addSection(presets, -1);

		shadowOf(presets.getListView()).performItemClick(0);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertTrue(prefs.getBoolean("reduceGodrayStraightOn", false));
		assertEquals(2, prefs.getInt("galaxySpeed", 0));
		assertEquals(0.5f, prefs.getFloat("displacement", 0), 0);
		assertEquals("aquapreview", prefs.getString("galaxyGraphic", null));
		assertFalse("a type outside the four is skipped", prefs.contains("frame"));
		assertEquals(Activity.RESULT_OK, shadowOf(presets).getResultCode());
		assertTrue(presets.isFinishing());
	}

	@Test
	public void aLongPressShowsTheSectionsSettingsButItsColour() {
		Presets presets = open("style");
		addSection(presets, -1);
		ListView list = presets.getListView();

		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertEquals(1, (int) shadowOf(presets).getLastShownDialogId());

		// Robolectric's showDialog asks onCreateDialog(int) only; the platform asks
		// onCreateDialog(int, Bundle), which Presets implements, with the bundle of the long press.
		Bundle args = new Bundle();
		args.putInt("position", 0);
		Dialog dialog = presets.onCreateDialog(1, args);
		presets.onPrepareDialog(1, dialog, args);
		assertEquals("Softer glow: true\nSpeed: 2\nDisplacement: 0.5\nFrame: 9\n",
				shadowOf((AlertDialog) dialog).getMessage().toString());
	}
}
