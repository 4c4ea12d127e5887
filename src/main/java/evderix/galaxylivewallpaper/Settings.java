/*
 * Settings screen built from R.xml.prefs. It wires the "about", "style" and "colour" entries to
 * one click handler and adds two recommendation entries on each visit. Which two appear comes from
 * a counter in the default preferences file that advances on every onCreate, with different sets
 * on devices that report a gyroscope. The style and colour entries open Presets with a type extra;
 * Presets writes the choice into the same default preferences. The about entry opens a scrolling
 * dialog with the changelog, the credits and the version name.
 */
package evderix.galaxylivewallpaper;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.widget.ScrollView;
import android.widget.TextView;

import evderix.galaxylivewallpaper.custompref.AppRater;
import evderix.galaxylivewallpaper.custompref.PreferenceIcon;
import evderix.galaxylivewallpaper.custompref.PresetPreference;

public class Settings extends PreferenceActivity implements
OnSharedPreferenceChangeListener, OnPreferenceChangeListener, OnPreferenceClickListener
{

	/**
	 * Static, and set again on each onCreate before it is used to name the preferences file.
	 */
	private static String packageName;

	private PresetPreference stylePref, colourPref;

	private Preference aboutPref; 
	private SharedPreferences prefs;
	/**
	 * Number of recommendation sets in the rotation; the stored counter wraps modulo this value.
	 */
	private final int pairCount = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		packageName = getApplicationContext().getPackageName();

		addPreferencesFromResource(R.xml.prefs);

		// The listener is removed again in onDestroy, so each registration is paired with one
		// unregistration.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// These keys must exist in R.xml.prefs. "style" and "colour" must also be PresetPreference
		// entries, or the casts below throw.
		aboutPref = findPreference("about");
		aboutPref.setOnPreferenceClickListener(this);
		stylePref = (PresetPreference)findPreference("style");
		stylePref.setOnPreferenceClickListener(this);
		colourPref = (PresetPreference)findPreference("colour");
		colourPref.setOnPreferenceClickListener(this);


		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		PreferenceCategory recommendedCategory = (PreferenceCategory) getPreferenceScreen().findPreference("recommendedCategory");

		PreferenceIcon rec1 = new PreferenceIcon(this);
		PreferenceIcon rec2 = new PreferenceIcon(this);


		// The package name plus "_preferences" is the default preferences file, so this is the
		// same store as prefs above.
		SharedPreferences sp = getSharedPreferences(packageName + "_preferences", 0);

		// rotate through the recommendation pairs on each visit
		int showPair = sp.getInt("showPair", 0);

		Editor editor = sp.edit();
		// The value shown on this visit is the one read before the increment. Starting from 0,
		// visits show sets 0, 1, 2, 0, and so on.
		editor.putInt("showPair", (showPair+1) % pairCount);
		editor.commit();


		// Any device that lists at least one gyroscope sensor counts as having one.
		boolean hasGyro = ((SensorManager)this.getSystemService(SENSOR_SERVICE)).getSensorList(Sensor.TYPE_GYROSCOPE).isEmpty()==false;
		if (hasGyro)
		{
			// Each case fills both entries with a title, a coloured summary, an icon and a view
			// intent that opens that app's store details page.
			switch (showPair)
			{
			case 0:
				rec1.setTitle("Gyrospace 3D");
				rec1.setColoredSummary("Live Wallpaper");
				rec1.icon = getResources().getDrawable(R.drawable.gyrospace3d);
				rec1.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.starfieldLWP")));

				rec2.setTitle("Radiant Particles Free");
				rec2.setColoredSummary("Live Wallpaper");
				rec2.icon = getResources().getDrawable(R.drawable.particlelwpicon);
				rec2.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.particlelwpfree")));

				break;
			case 1:
				rec1.setTitle("Cubescape 3D");
				rec1.setColoredSummary("Live Wallpaper");
				rec1.icon = getResources().getDrawable(R.drawable.cubelwpicon);
				rec1.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.cubeLWP")));

				rec2.setTitle("Diamond Edge Free");
				rec2.setColoredSummary("Live Wallpaper");
				rec2.icon = getResources().getDrawable(R.drawable.diamondedgelwpicon);
				rec2.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.diamondedgelivewallpaperfree")));
				break;
			case 2:
				rec2.setTitle("Gyrospace 3D");
				rec2.setColoredSummary("Live Wallpaper");
				rec2.icon = getResources().getDrawable(R.drawable.gyrospace3d);
				rec2.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.starfieldLWP")));

				rec1.setTitle("3D Image");
				rec1.setColoredSummary("Live Wallpaper");
				rec1.icon = getResources().getDrawable(R.drawable.image3dlwpicon);
				rec1.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.image3Dlwp")));

				break;
			// Reached only when the stored counter is outside 0 to 2; it repeats case 2.
			default:
				rec2.setTitle("Gyrospace 3D");
				rec2.setColoredSummary("Live Wallpaper");
				rec2.icon = getResources().getDrawable(R.drawable.gyrospace3d);
				rec2.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.starfieldLWP")));

				rec1.setTitle("3D Image");
				rec1.setColoredSummary("Live Wallpaper");
				rec1.icon = getResources().getDrawable(R.drawable.image3dlwpicon);
				rec1.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.image3Dlwp")));
				break;
			}
		}
		else
		{
			// Devices without a gyroscope get a separate rotation of three sets.
			switch (showPair)
			{
			case 0:
				rec1.setTitle("Cubescape 3D");
				rec1.setColoredSummary("Live Wallpaper");
				rec1.icon = getResources().getDrawable(R.drawable.cubelwpicon);
				rec1.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.cubeLWP")));

				rec2.setTitle("Radiant Particles Free");
				rec2.setColoredSummary("Live Wallpaper");
				rec2.icon = getResources().getDrawable(R.drawable.particlelwpicon);
				rec2.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.particlelwpfree")));

				break;
			case 1:
				rec1.setTitle("Cubescape 3D");
				rec1.setColoredSummary("Live Wallpaper");
				rec1.icon = getResources().getDrawable(R.drawable.cubelwpicon);
				rec1.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.cubeLWP")));

				rec2.setTitle("Diamond Edge Free");
				rec2.setColoredSummary("Live Wallpaper");
				rec2.icon = getResources().getDrawable(R.drawable.diamondedgelwpicon);
				rec2.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.diamondedgelivewallpaperfree")));

				break;
			case 2:
				rec1.setTitle("Radiant Particles Free");
				rec1.setColoredSummary("Live Wallpaper");
				rec1.icon = getResources().getDrawable(R.drawable.particlelwpicon);
				rec1.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.particlelwpfree")));

				rec2.setTitle("Diamond Edge Free");
				rec2.setColoredSummary("Live Wallpaper");
				rec2.icon = getResources().getDrawable(R.drawable.diamondedgelwpicon);
				rec2.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.diamondedgelivewallpaperfree")));
				break;
			// Any out-of-range stored value here repeats case 2 of this branch.
			default:

				rec1.setTitle("Radiant Particles Free");
				rec1.setColoredSummary("Live Wallpaper");
				rec1.icon = getResources().getDrawable(R.drawable.particlelwpicon);
				rec1.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.particlelwpfree")));

				rec2.setTitle("Diamond Edge Free");
				rec2.setColoredSummary("Live Wallpaper");
				rec2.icon = getResources().getDrawable(R.drawable.diamondedgelwpicon);
				rec2.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.diamondedgelivewallpaperfree")));
				break;
			}
		}

		// The two entries are added on every onCreate, so the category holds exactly this visit's
		// pair.
		recommendedCategory.addPreference(rec1);
		recommendedCategory.addPreference(rec2);

		AppRater.show(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The listener is removed before super.onDestroy, while the preference manager is still
		// available.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}

	private String getVersionName()
	{
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e)
		{
		}
		// If the package info cannot be read, the version is an empty string and the about title
		// ends in "v".
		String version = "";
		if (packageInfo != null)
			version = packageInfo.versionName;
		return version;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// Returning true lets every change be stored.
		return true;
	}


	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Clicked preferences are matched by identity against the references saved in onCreate.
		if (preference == aboutPref)
		{
			LayoutInflater li = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ScrollView scroll = (ScrollView)li.inflate(R.layout.helpscroll, null);
			// The changelog and the credits are appended, in that order, to the single text view
			// in the inflated scroll layout.
			TextView tv[] = new TextView[] {(TextView)scroll.findViewById(R.id.textView1)};

			tv[0].append((getText(R.string.changelog)));
			tv[0].append((getText(R.string.credits)));

			Builder builder = new AlertDialog.Builder(this)
			.setTitle("About - v" + getVersionName())
			.setView(scroll)
			.setIcon(R.drawable.icon)
			.setPositiveButton(android.R.string.yes, new SettingsClickListener(this));
			builder.show();
		}
		else if (preference == stylePref)
		{
			Intent intent = new Intent(getApplicationContext(), Presets.class);
			intent.putExtra("type", "style");
			// CLEAR_TOP closes any activities above an existing Presets in the task instead of
			// stacking another copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The style list is started without asking for a result, while the colour list below
			// is started for one with request code 0.
			startActivity(intent);
		}
		else if (preference == colourPref)
		{
			Intent intent = new Intent(getApplicationContext(), Presets.class);
			intent.putExtra("type", "colour");
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
		}

		// Returning false reports the click as not handled, so the preference's own default click
		// handling still runs.
		return false;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
