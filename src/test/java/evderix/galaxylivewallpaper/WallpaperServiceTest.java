/*
 * Runs the wallpaper service under Robolectric, with shadows replacing the graphics object and the
 * engine's preview flag. It checks how engines, manifest entries, preference changes and launcher
 * offsets reach the GalaxyWallpaper listener. Before each test, startTheWallpaper builds the
 * service, gives it its live-wallpaper application and keeps the listener that application holds.
 * Private fields of the service, the libGDX wallpaper and GalaxyWallpaper are read and written by
 * reflection through the field and set helpers. Work that an engine posts for the render thread is
 * run by hand in offsetReaching.
 */
package evderix.galaxylivewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android",
		shadows = { GdxWithoutGl.LiveWallpaper.class, WallpaperServiceTest.PreviewableEngine.class })
public class WallpaperServiceTest {
	/** An engine that the system has not attached: this says whether it shows as a preview. */
	@Implements(WallpaperService.Engine.class)
	public static class PreviewableEngine {
		/**
		 * Static, so it is shared by every engine and every test; startTheWallpaper resets it to
		 * false before each test.
		 */
		static boolean preview;

		@Implementation
		protected boolean isPreview() {
			return preview;
		}
	}

	private MyWallpaperService service;
	private GalaxyWallpaper wallpaper;

	// getDeclaredField looks only at the given class and not its superclasses, so callers pass the
	// class that declares the field, such as AndroidLiveWallpaperService for the service.
	private static Object field(Class<?> owner, Object instance, String name) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(instance);
	}

	private static void set(Class<?> owner, Object instance, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(instance, value);
	}

	@Before
	public void startTheWallpaper() throws Exception {
		// Lets libGDX classes load on the JVM without their native libraries.
		GdxNativesLoader.disableNativesLoading = true;
		PreviewableEngine.preview = false;
		// A new graphics object for each test, so frame-time settings from one test don't carry
		// into the next; the fps check reads its ALLOCATEDFRAMETIME.
		GdxWithoutGl.graphics = new GdxWithoutGl.FrameTimeGraphics();
		service = Robolectric.buildService(MyWallpaperService.class).create().get();
		// as the first engine's surface does when it is created
		set(AndroidLiveWallpaperService.class, service, "app", new AndroidLiveWallpaper(service));
		// Runs after app is set, because the listener is read back on the next line through
		// getLiveWallpaper.
		service.onCreateApplication();
		wallpaper = (GalaxyWallpaper) service.getLiveWallpaper().getListener();
	}

	private SharedPreferences prefs() {
		// The name Android gives a package's default preferences, the package name plus
		// "_preferences", opened in private mode (0).
		return service.getSharedPreferences("evderix.galaxylivewallpaper_preferences", 0);
	}

	@Test
	public void givesAnEngineForEachCallAndStartsNotSticky() {
		WallpaperService.Engine first = service.onCreateEngine();
		WallpaperService.Engine second = service.onCreateEngine();

		assertTrue(first instanceof SettingsWallpaperEngine);
		assertTrue(second instanceof SettingsWallpaperEngine);
		assertNotSame(first, second);
		// The null intent is accepted, and the answer is START_NOT_STICKY, so the system does not
		// restart the service after killing it.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
	}

	@Test
	public void isRegisteredAsALiveWallpaperWithSettingsAndAsADream() throws Exception {
		PackageManager packages = service.getPackageManager();
		// GET_META_DATA loads the service's meta-data, which WallpaperInfo parses to find the
		// settings activity.
		ServiceInfo wallpaperService = packages.getServiceInfo(new ComponentName(service, MyWallpaperService.class), PackageManager.GET_META_DATA);
		ResolveInfo resolved = new ResolveInfo();
		resolved.serviceInfo = wallpaperService;

		assertEquals(android.Manifest.permission.BIND_WALLPAPER, wallpaperService.permission);
		assertEquals(Settings.class.getName(), new WallpaperInfo(service, resolved).getSettingsActivity());
		assertEquals(android.Manifest.permission.BIND_DREAM_SERVICE,
				packages.getServiceInfo(new ComponentName(service, Daydream.class), 0).permission);
	}

	@Test
	public void theEngineHandsSettingsChangesToTheWallpaperWhileItLives() {
		SettingsWallpaperEngine engine = (SettingsWallpaperEngine) service.onCreateEngine();
		// The rest of the test shows that preference changes reach the wallpaper only between
		// onCreate and onDestroy.
		engine.onCreate(null);

		prefs().edit().putInt("showPair", 1).commit();
		// A showPair change leaves prefsLoaded false while a cameraZoom change sets it, so not
		// every key reaches the wallpaper.
		assertFalse(wallpaper.prefsLoaded);
		prefs().edit().putInt("cameraZoom", 200).commit();
		assertTrue(wallpaper.prefsLoaded);

		// Reset so that the check after onDestroy shows only whether a later change still arrives.
		wallpaper.prefsLoaded = false;
		engine.onDestroy();
		prefs().edit().putInt("cameraZoom", 100).commit();
		assertFalse(wallpaper.prefsLoaded);
	}

	/** The offsets the engine passes on reach the wallpaper on its render thread. */
	@SuppressWarnings("unchecked")
	private float offsetReaching(SettingsWallpaperEngine engine, float xOffset) throws Exception {
		engine.onOffsetsChanged(xOffset, 0, 0.25f, 0, 0, 0);
		// AndroidLiveWallpaper keeps posted work in its private runnables array; running it here
		// does the render thread's job.
		Array<Runnable> posted = (Array<Runnable>) field(AndroidLiveWallpaper.class, service.getLiveWallpaper(), "runnables");
		for (Runnable runnable : posted) runnable.run();
		// Cleared so that a later call does not run the same runnables again.
		posted.clear();
		return wallpaper.targetOffset;
	}

	@Test
	public void thePreviewGetsACentredOffset() throws Exception {
		SettingsWallpaperEngine engine = (SettingsWallpaperEngine) service.onCreateEngine();
		set(AndroidLiveWallpaperService.class, service, "linkedEngine", engine);

		// Outside preview 0.25 arrives unchanged; once the shadow reports a preview, 0.75 arrives
		// as the centred 0.5.
		assertEquals(0.25f, offsetReaching(engine, 0.25f), 0);
		PreviewableEngine.preview = true;
		assertEquals(0.5f, offsetReaching(engine, 0.75f), 0);
	}

	private void load(String key, Object value) {
		SharedPreferences.Editor editor = prefs().edit();
		// Picks the editor method from the boxed type; any other type falls through to the Boolean
		// cast and would throw ClassCastException.
		if (value instanceof String) editor.putString(key, (String) value);
		else if (value instanceof Integer) editor.putInt(key, (Integer) value);
		else if (value instanceof Long) editor.putLong(key, (Long) value);
		else editor.putBoolean(key, (Boolean) value);
		editor.commit();
		// Calls loadPreferences directly with the changed key, so the result does not depend on a
		// registered listener.
		wallpaper.loadPreferences("evderix.galaxylivewallpaper_preferences", key);
	}

	private Object setting(String name) throws Exception {
		return field(GalaxyWallpaper.class, wallpaper, name);
	}

	@Test
	public void loadPreferencesTurnsStoredValuesIntoTheWallpapersSettings() throws Exception {
		String[] graphics = { "bluepreview", "pinkpreview", "aquapreview", "mauvepreview", "yellowpreview" };
		// The five graphic names map to settings 1 to 5 in this order, with bluepreview giving 1.
		for (int i = 0; i < graphics.length; i++) {
			load("galaxyGraphic", graphics[i]);
			assertEquals(i + 1, setting("galaxyGraphic"));
		}
		// camera movement 1, 2, 3 and an unknown one: mode and preset
		int[][] cameras = { { 1, 0, 11 }, { 2, 0, 10 }, { 3, 1, 10 }, { 7, 0, 11 } };
		for (int[] camera : cameras) {
			// Each row holds the stored string, the expected cameraMode and the expected
			// cameraPreset; the unknown 7 gets the same mode and preset as 1.
			load("cameramovement", "" + camera[0]);
			assertEquals(camera[1], setting("cameraMode"));
			assertEquals(camera[2], setting("cameraPreset"));
		}
		load("cameraZoom", 200);
		assertEquals(11.4f, (Float) setting("zoomDistance"), 0.0001f);
		load("fps", 60L);
		// fps is stored as a long and lands on the graphics object, not on a GalaxyWallpaper
		// field: 60 gives 16.
		assertEquals(16, GdxWithoutGl.graphics.ALLOCATEDFRAMETIME);
	}

	@Test
	public void launcherOffsetsSwitchOnAndRemapInCameraModeOneWithCameraOffsetOrOutsidePreview() {
		// The x offsets 0.5 and 0 do not switch offsets on, for the reason the assertion message
		// gives.
		wallpaper.offsetChange(0.5f, 0, 0.25f, 0, 0, 0);
		wallpaper.offsetChange(0, 0, 0.25f, 0, 0, 0);
		assertFalse("0 and 0.5 are what launchers without offsets send", wallpaper.offsetEnabled);
		load("cameraOffset", true);
		wallpaper.offsetChange(0.5f, 0, 0.25f, 0, 0, 0);
		// With cameraOffset stored, the same 0.5 now arrives as 0.85 instead of unchanged.
		assertEquals(0.85f, wallpaper.targetOffset, 0);

		wallpaper.offsetChange(0.25f, 0, 0.25f, 0, 0, 0);
		// 0.25 is neither 0 nor 0.5, so offsets switch on, and the target is remapped to 2.231 ×
		// 0.25 − 0.0625 × 1.251 ≈ 0.4796.
		assertTrue(wallpaper.offsetEnabled);
		assertEquals(2.231f * 0.25f - 0.0625f * 1.251f, wallpaper.targetOffset, 0.0001f);
		load("cameraOffset", false);
		wallpaper.offsetChange(0.25f, 0, 0.25f, 0, 0, 0);
		// With cameraOffset cleared, 0.25 arrives unchanged; once cameramovement is 3 (cameraMode
		// 1 in the table above), 0.5 is remapped to about 0.80275.
		assertEquals(0.25f, wallpaper.targetOffset, 0);
		load("cameramovement", "3");
		wallpaper.offsetChange(0.5f, 0, 0.25f, 0, 0, 0);
		assertEquals(0.80275f, wallpaper.targetOffset, 0.0001f);

		wallpaper.previewStateChange(true);
		wallpaper.offsetChange(0.5f, 0, 0.25f, 0, 0, 0);
		// In preview the offset passes through even in camera mode 1, so 0.5 stays 0.5.
		assertEquals(0.5f, wallpaper.targetOffset, 0);
	}

	@Test
	public void panMovesTheCameraOnlyWhileLauncherOffsetsAreUnusedOrInPreview() {
		// Gives the gesture listener the test graphics object, whose 320 ppi the worked values
		// below rely on.
		Gdx.graphics = GdxWithoutGl.graphics;
		TouchGestureListener touch = new TouchGestureListener(wallpaper);

		// 100 px to the left at 320 ppi: 100 / 1000 / 320 * 160
		assertTrue(touch.pan(0, 0, -100, 0));
		// Dragging left raises the target: 0.5 + 100 / 1000 / 320 × 160 = 0.5 + 0.05 = 0.55.
		assertEquals(0.55f, wallpaper.targetOffset, 0.0001f);
		touch.pan(0, 0, -10000, 0);
		// Large drags in either direction clamp the target to the range 0 to 1.
		assertEquals(1, wallpaper.targetOffset, 0);
		touch.pan(0, 0, 10000, 0);
		assertEquals(0, wallpaper.targetOffset, 0);

		wallpaper.offsetChange(0.25f, 0, 0.25f, 0, 0, 0);
		// Once a launcher offset of 0.25 has switched offsets on, pan returns false and the target
		// stays 0.25; in preview pan works again, 0.25 + 0.05 = 0.3.
		assertFalse(touch.pan(0, 0, -100, 0));
		assertEquals(0.25f, wallpaper.targetOffset, 0);
		wallpaper.previewStateChange(true);
		assertTrue(touch.pan(0, 0, -100, 0));
		assertEquals(0.3f, wallpaper.targetOffset, 0.0001f);
	}
}
