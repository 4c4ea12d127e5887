package evderix.galaxylivewallpaper;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	// The presets screen that owns the dialog
	final Presets presets;

	CancelClickListener(Presets owner) {
		presets = owner;
	}

	/**
	 * Cancel only dismisses the dialog and leaves presets untouched.
	 */
	@Override
	public final void onClick(DialogInterface dialog
	, int which)
	{
		// If the user chooses cancel, close the dialog
		dialog.cancel();
	}
}
