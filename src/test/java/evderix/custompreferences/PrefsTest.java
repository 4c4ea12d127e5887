/*
 * Tests the inline seek bar preference through the cameraZoom row of the Prefs activity. The
 * fields build the activity, find the row, inflate its view and pick out the bar, and JUnit makes
 * a new instance for each test. The numbers fit a stored value of 50 plus the progress, snapped to
 * steps of 10 and kept within 50 to 200.
 */
package evderix.custompreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {
	private final Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
	private final SeekBarInlinePreference zoom = (SeekBarInlinePreference) prefs.findPreference("cameraZoom");
	private final View row = zoom.getView(null, prefs.getListView());
	private final SeekBar bar = (SeekBar) row.findViewById(InlinePrefViewIds.seekBarId);

	private String text(int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private int stored() {
		return zoom.getSharedPreferences().getInt("cameraZoom", -1);
	}

	@Test
	public void rowsShowTheBarTheValueAndTheUnitsInline() {
		assertNotNull(prefs.findPreference("galaxySpeed"));
		assertEquals(150, bar.getMax());
		// Progress 50 shows as 100, the minimum 50 plus the progress.
		assertEquals(50, bar.getProgress());
		assertEquals("100", text(InlinePrefViewIds.valueTextId));
		assertEquals("%", text(InlinePrefViewIds.unitsRightId));
		assertEquals("", text(InlinePrefViewIds.unitsLeftId));
	}

	@Test
	public void movesSnapToTheIntervalClampAndAreStoredAtEachStep() {
		// 34 gives 50 + 34 = 84, which snaps down to 80; 35 gives 85, which rounds up to 90.
		bar.setProgress(34);
		assertEquals(80, stored());
		assertEquals("80", text(InlinePrefViewIds.valueTextId));
		bar.setProgress(35);
		assertEquals(90, stored());

		// Out-of-range progress clamps: 50 + 500 is held at 200, and 50 - 20 is raised to 50.
		zoom.onProgressChanged(bar, 500, true);
		assertEquals(200, stored());
		zoom.onProgressChanged(bar, -20, true);
		assertEquals(50, stored());
	}

	@Test
	public void aRejectedChangePutsTheBarBack() {
		bar.setProgress(30);
		zoom.setOnPreferenceChangeListener((preference, value) -> false);

		bar.setProgress(100);

		// The listener's false puts the bar back to 30 and keeps the 80 stored from it (50 + 30).
		assertEquals(30, bar.getProgress());
		assertEquals(80, stored());
	}
}
