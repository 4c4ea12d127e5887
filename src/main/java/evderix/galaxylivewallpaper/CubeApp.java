/*
 * Application subclass with a public enabled flag that starts true; onCreate does nothing.
 */
package evderix.galaxylivewallpaper;

import android.app.Application;

public class CubeApp extends Application {

	private boolean started = false;
	public boolean enabled = true;
	
	@Override
	public void onCreate() {

	}

}
