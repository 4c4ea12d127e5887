package evderix.galaxylivewallpaper;

import android.content.SharedPreferences;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;

/*
 * Live wallpaper engine
 * Inherits from AndroidWallpaperEngine, which handles events such as when surfaces are created, destroyed and visible,
 * and passes changed settings on to the wallpaper
 */
public final class SettingsWallpaperEngine extends AndroidWallpaperEngine implements SharedPreferences.OnSharedPreferenceChangeListener {
	private boolean enabled = true;
	
	final MyWallpaperService service;
	
	public SettingsWallpaperEngine(MyWallpaperService myWallpaperService) {
		// Create the object
		myWallpaperService.super();
		
		service = myWallpaperService;
	}
	
	/*
	 * When the surface is created, start listening to settings changes
 	 */
	@Override public final void onCreate(SurfaceHolder surfaceHolder) {
		// The preferences name must match the one in onDestroy, or unregistering misses this
		// listener.
		super.onCreate(surfaceHolder);

		// Detect changes to settings, apply accordingly
		SharedPreferences prefs = service.getSharedPreferences(service.packageName + "_preferences", 0);
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	@Override public final void onDestroy() {
		// When the rendered object is killed, we don't need to continue listening to changes
		SharedPreferences prefs = service.getSharedPreferences(service.packageName + "_preferences", 0);
		// Unregistered before the parent's destroy runs.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		// And call the application's OnDestroy routine
		super.onDestroy();
	}
	
	@Override public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
		// The preview gets a fixed centred x offset, so it does not follow home screen scrolling.
		if (isPreview()) {
			// For preview, use a centred horizontal offset
			super.onOffsetsChanged(0.5f, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		} else {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
	}
	
	// Settings listener for live wallpaper
	@Override public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Changes to "showPair" are ignored, as are changes arriving before a listener exists. The
		// listener is expected to be a GalaxyWallpaper.
		if (!key.equals("showPair") && service.getLiveWallpaper().getListener() != null) {
			((GalaxyWallpaper) service.getLiveWallpaper().getListener()).loadPreferences(service.packageName + "_preferences", key);
		}
	}
	
    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }
}
