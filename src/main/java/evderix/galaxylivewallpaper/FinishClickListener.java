/*
 * Click handler that closes its LauncherShortcut activity by calling finish on it.
 */
package evderix.galaxylivewallpaper;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final LauncherShortcut owner;

    FinishClickListener(LauncherShortcut activity) {
        owner = activity;
    }

    @Override
    public final void onClick(View view) {
        owner.finish();
    }
}
