/*
 * Handles Remind me later by only closing the dialog; the stored counters stay as they are, so the
 * next AppRater.show call shows it again.
 */
package evderix.galaxylivewallpaper.custompref;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class RemindLaterListener implements OnClickListener {
  private final Dialog dialog;

  RemindLaterListener(Dialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    dialog.dismiss();
  }
}
