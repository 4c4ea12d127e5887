/*
 * Runs the galaxy renderer as a non-interactive daydream through libGDX. It builds a GLES 2.0
 * configuration with an 8-bit RGBA surface, starts a GalaxyWallpaper, then passes a frame time
 * taken from the default preferences.
 */
package evderix.galaxylivewallpaper;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidDaydream;

public class Daydream extends AndroidDaydream
{
	



	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		// Non-interactive means a touch ends the daydream rather than reaching the renderer.
		setInteractive(false);
		final AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useGL20 = true;
		config.hideStatusBar = true;
		config.numSamples = 0;
		config.useGL20 = true;
		config.useAccelerometer = false;
		config.useCompass = false;

		config.a = 8;

		config.r = 8;
		config.g = 8;
		config.b = 8;
		initialize(new GalaxyWallpaper(), config);


		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		
		// The stored "fps" value, or 30 if none is stored, becomes a frame time in milliseconds by
		// integer division: 30 gives 1000/30 = 33.
		GalaxyWallpaper.setFrameTime(1000/sp.getLong("fps", 30));
	}
}
