/*
 * Tests the screen of like and follow rows. install registers an activity that takes links of one
 * scheme, opened pops the next start the application recorded, and answer clicks a row and presses
 * a dialog button. checkActivities makes a start with no matching activity throw instead of being
 * recorded. So which link of a fallback chain opens depends on what the test installed first.
 */
package evderix.facebooklikeus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import evderix.galaxylivewallpaper.R;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private final Application application = RuntimeEnvironment.getApplication();

	@Before
	public void onlyInstalledAppsOpenLinks() {
		// Makes starts fail unless a registered activity resolves the intent, so each test
		// controls the fallbacks by what it installs.
		shadowOf(application).checkActivities(true);
	}

	/** Installs an app that opens links of the scheme. */
	private void install(String name, String scheme) {
		// Any component name works; only the filter counts, matching ACTION_VIEW intents in the
		// default category whose data has the scheme.
		ComponentName app = new ComponentName("example." + name, "example." + name + ".Main");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		shadowOf(application.getPackageManager()).addActivityIfNotPresent(app);
		shadowOf(application.getPackageManager()).addIntentFilterForActivity(app, filter);
	}

	private String opened() {
		// Each call consumes one recorded start, so calls in a row walk the starts in order and
		// null means none are left.
		Intent intent = shadowOf(application).getNextStartedActivity();
		return intent == null ? null : intent.getDataString();
	}

	private static FacebooklikeusActivity open() {
		return Robolectric.buildActivity(FacebooklikeusActivity.class).setup().get();
	}

	private static AlertDialog answer(FacebooklikeusActivity screen, String key, int button) {
		Preference row = screen.findPreference(key);
		row.performClick(screen.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) ((PreferenceFacebook) row).getDialog();
		dialog.getButton(button).performClick();
		// Idling runs what the click posted to the main looper, so stored answers and started
		// activities exist before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void addsTheBuyRowWithItsMarketLink() {
		PreferenceScreen screen = open().getPreferenceScreen();
		// The buy row is expected to be the screen's last row.
		Preference buy = screen.getPreference(screen.getPreferenceCount() - 1);

		assertEquals("Buy", buy.getTitle().toString());
		assertEquals(Intent.ACTION_VIEW, buy.getIntent().getAction());
		assertEquals("market://details?id=com.example.app.unlocker", buy.getIntent().getDataString());
	}

	@Test
	public void rowsShowTheirIconsAndAnswers() {
		FacebooklikeusActivity screen = open();
		for (String[] row : new String[][] { { "facebook", "Like This" }, { "twitter", "Follow Us" } }) {
			PreferenceFacebook preference = (PreferenceFacebook) screen.findPreference(row[0]);
			ViewGroup frame = (ViewGroup) preference.getView(null, screen.getListView()).findViewById(android.R.id.widget_frame);
			int icon = row[0].equals("facebook") ? R.drawable.facebook : R.drawable.twitter;
			// The icon is the background of the widget frame's first child; getCreatedFromResId
			// names the drawable resource it was made from.
			assertEquals(icon, shadowOf(frame.getChildAt(0).getBackground()).getCreatedFromResId());
			assertEquals(row[1], preference.getPositiveButtonText().toString());
		}
	}

	@Test
	public void aLikeOpensThePageStoresTheLikeAndHidesTheRowNextTime() {
		install("browser", "http");
		FacebooklikeusActivity screen = open();

		answer(screen, "facebook", DialogInterface.BUTTON_POSITIVE);

		// Only an http browser is installed, so the like falls back from the app link to the web
		// page.
		assertEquals("no app takes fb://", "http://www.facebook.com/pages/ExamplePage/100000000000000", opened());
		Preference row = screen.findPreference("facebook");
		assertTrue(row.getSharedPreferences().getBoolean("facebook", false));
		// After a like the row is disabled with the thanks summary, and a newly opened screen
		// leaves it out.
		assertFalse(row.isEnabled());
		assertEquals("Thanks", row.getSummary().toString());
		assertNull(open().findPreference("facebook"));
	}

	@Test
	public void aFollowOpensTheTwitterAppAndNoThanksStoresFalse() {
		install("twitter", "twitter");
		FacebooklikeusActivity screen = open();

		answer(screen, "twitter", DialogInterface.BUTTON_NEGATIVE);
		// A default of true shows that No thanks wrote false rather than leaving the key unset.
		assertFalse(screen.findPreference("twitter").getSharedPreferences().getBoolean("twitter", true));
		assertNull(opened());

		answer(screen, "twitter", DialogInterface.BUTTON_POSITIVE);
		// the profile, then the follow link: the code reuses one intent, which Robolectric records
		// by reference, so both show its last link
		assertEquals("twitter://follow?user_id=100000000", opened());
		assertEquals("twitter://follow?user_id=100000000", opened());
		// Exactly two starts were recorded: the profile and the follow link.
		assertNull(opened());
	}

	@Test
	public void theDirectRowOpensTheLinkAtOnceWithTheSameFallbacks() {
		FacebooklikeusActivity screen = open();
		DirectPreferenceFacebook facebook = new DirectPreferenceFacebook(screen,
				Robolectric.buildAttributeSet().addAttribute(R.attr.type, "facebook").build());
		DirectPreferenceFacebook twitter = new DirectPreferenceFacebook(screen,
				Robolectric.buildAttributeSet().addAttribute(R.attr.type, "twitter").build());
		screen.getPreferenceScreen().addPreference(facebook);
		screen.getPreferenceScreen().addPreference(twitter);

		facebook.performClick(screen.getPreferenceScreen());
		twitter.performClick(screen.getPreferenceScreen());
		// With no app for either scheme, neither click starts anything, and neither click throws.
		assertNull("nothing takes the links", opened());

		install("facebook", "fb");
		install("browser", "http");
		facebook.performClick(screen.getPreferenceScreen());
		assertEquals("fb://page/100000000000000", opened());
		twitter.performClick(screen.getPreferenceScreen());
		assertEquals("http://twitter.com/example_user", opened());
	}

	@Test
	public void rowsWithoutATypeAreBuiltAndOpenNothing() {
		install("facebook", "fb");
		install("twitter", "twitter");
		FacebooklikeusActivity screen = open();
		// Rows without a type attribute, made through each constructor, must build; a click on the
		// typeless direct row opens nothing even with both apps installed.
		DirectPreferenceFacebook direct = new DirectPreferenceFacebook(screen, Robolectric.buildAttributeSet().build());
		new PreferenceFacebook(screen, Robolectric.buildAttributeSet().build());
		new PreferenceFacebook(screen);

		screen.getPreferenceScreen().addPreference(direct);
		direct.performClick(screen.getPreferenceScreen());
		assertNull(opened());
	}
}
