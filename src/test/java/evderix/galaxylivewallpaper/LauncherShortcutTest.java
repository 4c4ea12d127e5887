/*
 * Tests the launcher shortcut activity. When the live wallpaper preview resolves, it starts the
 * preview for MyWallpaperService and finishes. When nothing resolves the preview, it stays on its
 * how-to screen. The second test clears the finished state by reflection so that a tap can be seen
 * to finish the activity a second time.
 */
package evderix.galaxylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LauncherShortcutTest {
	@Test
	public void opensTheLiveWallpaperPreviewOfThisWallpaperAndFinishes() {
		LauncherShortcut shortcut = Robolectric.buildActivity(LauncherShortcut.class).setup().get();

		Intent preview = shadowOf(shortcut).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
		assertEquals(new ComponentName("evderix.galaxylivewallpaper", MyWallpaperService.class.getName()),
				preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
		assertTrue(shortcut.isFinishing());
	}

	@Test
	public void theHowToScreenClosesOnATapAndLeavesTheChooserToOldSystems() {
		LauncherShortcut shortcut = Robolectric.buildActivity(LauncherShortcut.class).setup().get();
		shadowOf(shortcut).getNextStartedActivity();
		// mFinished is Activity's private field; clearing it undoes the finish from startup, so
		// isFinishing below reflects only the tap.
		ReflectionHelpers.setField(shortcut, "mFinished", false);

		shortcut.findViewById(R.id.lwpLaunchbutton).performClick();
		assertNull("the chooser is for API levels below 16", shadowOf(shortcut).getNextStartedActivity());
		shortcut.findViewById(R.id.outerLL).performClick();
		assertTrue(shortcut.isFinishing());
	}

	@Test
	public void withoutALiveWallpaperPreviewItStaysOnTheHowToScreen() {
		// With activity checks on, nothing resolves the preview intent, so that start fails and
		// the how-to layout stays.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		LauncherShortcut shortcut = Robolectric.buildActivity(LauncherShortcut.class).setup().get();

		assertFalse(shortcut.isFinishing());
		assertNotNull(shortcut.findViewById(R.id.lwpLaunchbutton));
	}
}
