/*
 * Handles the No, thanks button of the rating dialog: it stores and commits the opt-out flag
 * through the shared Editor, so AppRater.show returns early from then on, then closes the dialog.
 */
package evderix.galaxylivewallpaper.custompref;

import android.app.Dialog;
import android.content.SharedPreferences.Editor;
import android.view.View;
import android.view.View.OnClickListener;

final class NoThanksListener implements OnClickListener {
  private final Editor editor;
  private final Dialog dialog;

  NoThanksListener(Editor editor, Dialog dialog) {
    this.editor = editor;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    if (editor != null) {
      editor.putBoolean("dontshowagain", true);
      editor.commit();
    }
    dialog.dismiss();
  }
}
