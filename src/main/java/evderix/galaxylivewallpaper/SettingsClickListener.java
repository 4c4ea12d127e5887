/*
 * Dialog click listener holding a Settings reference; its onClick ignores both the dialog and the
 * button index.
 */
package evderix.galaxylivewallpaper;

import android.content.DialogInterface;

final class SettingsClickListener implements DialogInterface.OnClickListener {
	final Settings settings;

	SettingsClickListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
