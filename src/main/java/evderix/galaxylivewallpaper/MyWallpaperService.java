/*
 * Live wallpaper service that hands the system a SettingsWallpaperEngine and, through libGDX,
 * creates a GalaxyWallpaper renderer. The renderer runs on GLES 2.0 with an 8-bit RGBA surface, no
 * multisampling and no accelerometer or compass. The renderer setup reads the preferences file
 * named after the package, which is Android's default preferences file.
 */
package evderix.galaxylivewallpaper;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class MyWallpaperService extends AndroidLiveWallpaperService {


	final String baseName = "cubelivewallpaper";
	String packageName = null;

	public MyWallpaperService() {


	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}


	@Override
	public Engine onCreateEngine() {

		return new SettingsWallpaperEngine(this);

	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreateApplication builds the preferences file name from this value, so it has to be
		// set before that call.
		packageName = getPackageName();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY means that if the process is killed, the system does not restart the
		// service just to deliver another start command.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onCreateApplication() {		
		ApplicationListener listener = new GalaxyWallpaper();		
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

		
		// The package name plus "_preferences" in mode 0 is the same file PreferenceManager uses
		// as its default, so values written by Presets are read here.
		final SharedPreferences preferences = getSharedPreferences(packageName + "_preferences", 0);

		// the stored anti-aliasing level is read, but multisampling stays off
		int antiAliasing = Integer.parseInt(preferences.getString("antiAliasing", "2"));		

		cfg.numSamples = 0;

		cfg.useGL20 = true;
		cfg.useAccelerometer = false;
		cfg.useCompass = false;

		// Eight bits each for alpha, red, green and blue request a full RGBA8888 surface.
		cfg.a = 8;

		cfg.r = 8;
		cfg.g = 8;
		cfg.b = 8;

		initialize(listener, cfg);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
