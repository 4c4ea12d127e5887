/*
 * Checks that the daydream service runs GalaxyWallpaper at the stored fps. The
 * GdxWithoutGl.Daydream shadow stands in for libgdx's surface setup, native loading is switched
 * off, and fps 40 is stored before the service is built.
 */
package evderix.galaxylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = GdxWithoutGl.Daydream.class)
public class DaydreamTest {
	@Test
	public void runsTheWallpaperAtTheFpsSetting() {
		GdxNativesLoader.disableNativesLoading = true;
		GdxWithoutGl.graphics = new GdxWithoutGl.FrameTimeGraphics();
		// commit writes at once, so the value is stored before the service is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putLong("fps", 40).commit();
		Daydream daydream = Robolectric.buildService(Daydream.class).create().get();

		daydream.onAttachedToWindow();

		assertTrue(daydream.getApplicationListener() instanceof GalaxyWallpaper);
		assertFalse(daydream.isInteractive());
		// 40 frames per second give 1000 / 40 = 25.
		assertEquals(25, GdxWithoutGl.graphics.ALLOCATEDFRAMETIME);
	}
}
