/*
 * Tests the Settings screen: the about dialog, the recommendation rows, the style and colour rows
 * that open Presets, and the rating prompt. start builds a new Settings activity. The
 * recommendation and rating tests launch it several times because each launch moves state stored
 * on the device, so the order of launches in a test matters. rater brings the rating prompt up by
 * setting the stored first-launch time back.
 */
package evderix.galaxylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static Settings start() {
		return Robolectric.buildActivity(Settings.class).setup().get();
	}

	private static SharedPreferences appRater() {
		// Mode 0 is MODE_PRIVATE; the rating prompt keeps its first-launch time and dontshowagain
		// flag in this file.
		return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
	}

	static Button button(View view, String text) {
		// Searches depth-first in child order and returns the first Button with the text, or null
		// if none is found below view.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	@Test
	public void opensPrefsWithTheAboutRow() {
		Settings settings = start();

		assertEquals("About", settings.findPreference("about").getTitle().toString());
	}

	@Test
	public void aboutShowsTheVersionChangelogAndCredits() {
		Settings settings = start();

		settings.findPreference("about").performClick(settings.getPreferenceScreen());

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("About - v1.0", shadowOf(dialog).getTitle().toString());
		String text = ((TextView) shadowOf(dialog).getView().findViewById(R.id.textView1)).getText().toString();
		// The body is the changelog string followed directly by the credits string.
		assertEquals(settings.getString(R.string.changelog) + settings.getString(R.string.credits), text);
	}

	private static String pair(Settings settings) {
		PreferenceCategory category = (PreferenceCategory) settings.findPreference("recommendedCategory");
		// Each visit must show exactly two recommendation rows.
		assertEquals(2, category.getPreferenceCount());
		return category.getPreference(0).getTitle() + " + " + category.getPreference(1).getTitle();
	}

	@Test
	public void recommendationPairsRotateOnEachVisit() {
		// The pairs cycle every three launches, so the fourth launch shows the first launch's
		// pair.
		String[] visits = { pair(start()), pair(start()), pair(start()), pair(start()) };

		assertEquals("Cubescape 3D + Radiant Particles Free", visits[0]);
		assertEquals("Cubescape 3D + Diamond Edge Free", visits[1]);
		assertEquals("Radiant Particles Free + Diamond Edge Free", visits[2]);
		assertEquals(visits[0], visits[3]);
	}

	@Test
	public void aGyroscopeBringsOtherPairs() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// With a gyroscope present, the three launches show three other pairs.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));

		assertEquals("Gyrospace 3D + Radiant Particles Free", pair(start()));
		assertEquals("Cubescape 3D + Diamond Edge Free", pair(start()));
		assertEquals("3D Image + Gyrospace 3D", pair(start()));
	}

	@Test
	public void styleAndColourRowsOpenPresets() {
		Settings settings = start();

		settings.findPreference("style").performClick(settings.getPreferenceScreen());
		Intent style = shadowOf(settings).getNextStartedActivity();
		assertEquals(Presets.class.getName(), style.getComponent().getClassName());
		assertEquals("style", style.getStringExtra("type"));
		// CLEAR_TOP brings back a Presets already on the stack instead of adding a second one.
		assertTrue((style.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		settings.findPreference("colour").performClick(settings.getPreferenceScreen());
		// Unlike style, colour starts Presets for a result, with request code 0.
		org.robolectric.shadows.ShadowActivity.IntentForResult colour = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(Presets.class.getName(), colour.intent.getComponent().getClassName());
		assertEquals("colour", colour.intent.getStringExtra("type"));
		assertEquals(0, colour.requestCode);
	}

	/** Launches until the rating dialog shows, the first launch a day and a moment ago. */
	private static Dialog rater() {
		start();
		start();
		// Two launches on the first day show no prompt.
		assertNull("not on the first day", ShadowDialog.getLatestDialog());
		// 86400001 ms is one day plus one millisecond, so the first launch is now just over a day
		// old.
		appRater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 86400001L).commit();
		start();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Please rate the app", shadowOf(dialog).getTitle().toString());
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void rateOpensTheMarketAndStopsAsking() {
		Dialog dialog = rater();

		button(dialog.getWindow().getDecorView(), "Rate").performClick();

		assertFalse(dialog.isShowing());
		assertTrue(appRater().getBoolean("dontshowagain", false));
		Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The market link carries the app's own package name.
		assertEquals("market://details?id=evderix.galaxylivewallpaper", market.getDataString());
	}

	@Test
	public void remindMeLaterAsksAgainAndNoThanksDoesNot() {
		Dialog dialog = rater();

		button(dialog.getWindow().getDecorView(), "Remind me later").performClick();
		assertFalse(dialog.isShowing());
		// Remind me later leaves dontshowagain unset, so the next launch asks again.
		assertFalse(appRater().contains("dontshowagain"));
		// reset clears Robolectric's record of shown dialogs, so getLatestDialog then returns only
		// what the next launch shows.
		ShadowDialog.reset();
		start();
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		button(dialog.getWindow().getDecorView(), "No, thanks").performClick();
		assertFalse(dialog.isShowing());
		assertTrue(appRater().getBoolean("dontshowagain", false));
		ShadowDialog.reset();
		start();
		// After No thanks stores true, a launch shows no prompt.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
