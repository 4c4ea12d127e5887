package evderix.galaxylivewallpaper.custompref;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

final class RateButtonListener implements OnClickListener {
  private final Editor editor;
  private final Context context;
  private final Dialog dialog;

  RateButtonListener(Editor editor, Context context, Dialog dialog) {
    this.editor = editor;
    this.context = context;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view) {
    // The flag is committed before the link is tried, so it sticks even when no app can open it.
    if (editor != null) {
      editor.putBoolean("dontshowagain", true);
      editor.commit();
    }
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                                                     + AppRater.packageName)));
    } catch (ActivityNotFoundException e) {
      // no app opens market links: the dialog still closes
    }
    dialog.dismiss();
  }
}
