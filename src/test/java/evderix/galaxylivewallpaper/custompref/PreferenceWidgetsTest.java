/*
 * Builds the Settings activity under Robolectric and works its custom preferences through their
 * dialogs and list rows. Seek-bar tests open a DialogPreference with open, move the bar, confirm
 * with ok and then read back the stored value and the summary. Row tests ask a preference for its
 * view and inspect the ImageView in the widget frame, comparing drawables by the resource id that
 * Robolectric records. Preferences built from attribute sets are added to the preference screen
 * before they are opened or asked for a row.
 */
package evderix.galaxylivewallpaper.custompref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import evderix.galaxylivewallpaper.R;
import evderix.galaxylivewallpaper.Settings;

@RunWith(RobolectricTestRunner.class)
public class PreferenceWidgetsTest {
	/**
	 * JUnit creates a new instance for each test, so each test gets a freshly set-up activity.
	 */
	private final Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

	private AlertDialog open(Preference preference) {
		// performClick with the screen shows the preference's dialog, which getDialog then
		// returns.
		preference.performClick(settings.getPreferenceScreen());
		return (AlertDialog) ((DialogPreference) preference).getDialog();
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the button click queued on the main looper, so the dialog has closed
		// and saved before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(AlertDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private View row(Preference preference) {
		return preference.getView(null, settings.getListView());
	}

	private static int shown(ImageView image, boolean background) {
		Drawable drawable = background ? image.getBackground() : image.getDrawable();
		// Robolectric records which resource id each drawable was loaded from, so tests compare
		// ids, not images.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static ImageView widget(View row) {
		// The custom widget is the first child of the row's widget frame.
		return (ImageView) ((ViewGroup) row.findViewById(android.R.id.widget_frame)).getChildAt(0);
	}

	@Test
	public void seekBarDialogSnapsToTheJumpFactorAndStoresAnInt() {
		Preference stars = settings.findPreference("starPointCount");
		AlertDialog dialog = open(stars);
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seek_bar);
		assertEquals("1000", text(dialog, R.id.min_value));
		assertEquals("10000", text(dialog, R.id.max_value));
		// The bar runs from 0 to max minus min, 10000 − 1000 = 9000, and shows progress plus min,
		// so progress 6000 shows as 7000.
		assertEquals(9000, bar.getMax());
		assertEquals(6000, bar.getProgress());
		assertEquals("7000", text(dialog, R.id.current_value));

		bar.setProgress(2340);
		// 2340 + 1000 = 3340 is shown as 3000, snapped to the jump factor.
		assertEquals("3000", text(dialog, R.id.current_value));
		ok(dialog);

		// The snapped value is the one stored, as an int, and the summary formats it.
		assertEquals(3000, stars.getSharedPreferences().getInt("starPointCount", 0));
		assertEquals("3000 stars", stars.getSummary().toString());
	}

	@Test
	public void seekBarStoresALongMirroredWithReverseData() throws Exception {
		Preference fps = settings.findPreference("fps");
		// reverseData is private, so it is switched on by reflection before the dialog opens.
		java.lang.reflect.Field reverse = SeekBarPreference.class.getDeclaredField("reverseData");
		reverse.setAccessible(true);
		reverse.setBoolean(fps, true);
		AlertDialog dialog = open(fps);

		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(20);
		ok(dialog);

		// 30 within 10..60 is kept as 60 - 10 + 1 - 30 + 10 = 31, and read back as 30
		assertEquals(31, fps.getSharedPreferences().getLong("fps", 0));
		// The summary shows 30, read back from the stored 31.
		assertEquals("30 frames per second", fps.getSummary().toString());
	}

	@Test
	public void seekBarFloatStoresTheValueOverAHundred() {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.key, "glow")
				.addAttribute(android.R.attr.summary, "%d")
				.build();
		// Built from attributes alone, with key glow and an integer summary format.
		SeekBarPreferenceFloat glow = new SeekBarPreferenceFloat(settings, attrs);
		settings.getPreferenceScreen().addPreference(glow);
		AlertDialog dialog = open(glow);
		// With no glow value stored, the dialog opens at 50.
		assertEquals(50, ((SeekBar) dialog.findViewById(R.id.seek_bar)).getProgress());

		((SeekBar) dialog.findViewById(R.id.seek_bar)).setProgress(37);
		ok(dialog);

		// Progress 37 is stored as the float 37 / 100 = 0.37.
		assertEquals(0.37f, glow.getSharedPreferences().getFloat("glow", 0), 0.0001f);
	}

	@Test
	public void previewListShowsIconsChecksTheStoredOneAndShowsTheChoice() {
		PreviewListPreference graphic = (PreviewListPreference) settings.findPreference("galaxyGraphic");
		ImageView preview = widget(row(graphic));
		// Before any choice the row shows bluepreview, which matches the checked first entry.
		assertEquals(R.drawable.bluepreview, shown(preview, false));
		AlertDialog dialog = open(graphic);
		ListAdapter adapter = dialog.getListView().getAdapter();
		// Each of the five entries has an image and a CheckedTextView label.
		assertEquals(5, adapter.getCount());
		View blue = adapter.getView(0, null, dialog.getListView());
		View pink = adapter.getView(1, null, dialog.getListView());
		assertEquals(R.drawable.pinkpreview, shown((ImageView) pink.findViewById(R.id.image), false));
		assertEquals("Pink", ((CheckedTextView) pink.findViewById(R.id.check)).getText().toString());
		assertTrue(((CheckedTextView) blue.findViewById(R.id.check)).isChecked());
		assertFalse(((CheckedTextView) pink.findViewById(R.id.check)).isChecked());

		dialog.getListView().performItemClick(pink, 1, 1);
		// The click posts the dialog's dismissal on its window's view, which Robolectric does not
		// attach: dismiss it as that post would.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("pinkpreview", graphic.getSharedPreferences().getString("galaxyGraphic", null));
		// previewView is the row's image, now showing the chosen drawable.
		assertEquals(R.drawable.pinkpreview, shown(graphic.previewView, false));
	}

	@Test
	public void preferenceIconShowsItsIconAndTheFreeBanner() {
		ImageView about = widget(row(settings.findPreference("about")));
		// The about row's widget carries the customprefimageview1 id and shows the icon drawable.
		assertEquals(R.id.customprefimageview1, about.getId());
		assertEquals(R.drawable.icon, shown(about, false));

		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.title, "Cubescape 3D")
				.addAttribute(R.attr.myicon, "@drawable/cubelwpicon")
				.addAttribute(R.attr.showbanner, "true")
				.build();
		PreferenceIcon free = new PreferenceIcon(settings, attrs);
		settings.getPreferenceScreen().addPreference(free);
		View row = row(free);

		// With showbanner true the row is a FreeBadgeView, and its widget shows the myicon
		// drawable.
		assertTrue(row instanceof FreeBadgeView);
		assertEquals(R.drawable.cubelwpicon, shown(widget(row), false));
	}

	@Test
	public void presetRowsShowTheirIconOrTheAppIcon() {
		// These rows set their image as the background, not as the drawable: style shows
		// ic_launcher and colour shows icon.
		assertEquals(R.drawable.ic_launcher, shown(widget(row(settings.findPreference("style"))), true));
		assertEquals(R.drawable.icon, shown(widget(row(settings.findPreference("colour"))), true));
	}
}
