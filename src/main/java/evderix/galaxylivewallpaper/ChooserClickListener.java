/*
 * Click handler for a LauncherShortcut activity that opens the system live wallpaper chooser.
 */
package evderix.galaxylivewallpaper;

import android.content.Intent;
import android.os.Build;
import android.view.View;

final class ChooserClickListener implements View.OnClickListener {
    final LauncherShortcut owner;

    ChooserClickListener(LauncherShortcut activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View view) {
        // Only below API level 16 does a click start the chooser intent; on newer levels it does
        // nothing.
        if (Build.VERSION.SDK_INT < 16) {
            Intent intent = new Intent();
            intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
            owner.startActivity(intent);
        }
    }
}
