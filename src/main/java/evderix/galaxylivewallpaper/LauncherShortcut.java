/*
 * Launcher entry that sends the user to the system live-wallpaper preview with this app's
 * wallpaper service preselected. This needs API 16 or higher and an activity that handles the
 * intent. If neither holds, it shows a how-to screen. On that screen, tapping the outer layout and
 * pressing the button are handled by separate listeners that both take this activity.
 */
package evderix.galaxylivewallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

public class LauncherShortcut extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= 16) {
			// try to launch stock wallpaper picker

			final Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			// The component is named as the package name plus ".MyWallpaperService", so the
			// service has to be declared under that exact name.
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(getApplicationContext().getPackageName(), getApplicationContext().getPackageName()+".MyWallpaperService"));


			
			try {
				startActivity(intent);
				// finish() only schedules the close, so the lines below still run and set the
				// how-to layout.
				finish();
			} catch (ActivityNotFoundException e) {
				// no live wallpaper preview on this system: the how-to screen stays
			}
		}
		// This is reached on every path: below API 16, after a failed launch, and after a
		// successful one.
		setContentView(R.layout.howto);

		final LinearLayout ll = (LinearLayout)findViewById(R.id.outerLL); 

		ll.setOnClickListener(new FinishClickListener(this));

		final Button stockButton = (Button)findViewById(R.id.lwpLaunchbutton);

		stockButton.setOnClickListener(new ChooserClickListener(this));
		

	}
	


}
