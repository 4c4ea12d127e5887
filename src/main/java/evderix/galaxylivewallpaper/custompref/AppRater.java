/*
 * Decides on each call whether to ask the user to rate the app, keeping its counters in a private
 * preferences file named "apprater". Each call that passes the opt-out check adds one to a launch
 * count and records the first-launch time once. When both thresholds are met, it builds a dialog
 * whose buttons get listeners that share this call's Editor. The package name read here is kept in
 * a static field that RateButtonListener reads when Rate is tapped, so show must have run first.
 */
package evderix.galaxylivewallpaper.custompref;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evderix.galaxylivewallpaper.R;

public final class AppRater {
  private static String appName;
  static String packageName;

  public static void show(Context context) {
    appName = context.getString(R.string.app_name);
    packageName = context.getString(R.string.full_package_name);
    SharedPreferences prefs = context.getSharedPreferences("apprater", 0);

      // An opted-out user returns here before the count is touched, so nothing is written.
      if (prefs.getBoolean("dontshowagain", false)) return;

      Editor editor = prefs.edit();

      long launch_count = prefs.getLong("launch_count", 0) + 1;
      editor.putLong("launch_count", launch_count);

      Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
      // Zero means no first-launch time is stored yet, so the first call stores the current time.
      if (date_firstLaunch == 0) {
        date_firstLaunch = System.currentTimeMillis();
        editor.putLong("date_firstlaunch", date_firstLaunch);
      }

      // Example: call one stores count 1 and the time; call two an hour later has count 2 but is
      // under 86,400,000 ms past the first launch, so no dialog; a call a day later shows it.
      if (launch_count >= 2 && System.currentTimeMillis() >= date_firstLaunch + (1000 * 60 * 60 * 24)) {
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Please rate the app");

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);


        TextView tv = new TextView(context);
        tv.setTextColor(Color.WHITE);
        tv.setText("If you enjoy using " + appName
                   + ", please consider commenting or rating us on the Market. Thanks for your support!\n\nIf you have any problems, please email us. support@mail.example");
        Linkify.addLinks(tv,Linkify.ALL);
        tv.setWidth(260);
        tv.setPadding(14, 0, 4, 10);
        ll.addView(tv);

        Button rateButton = new Button(context);
        rateButton.setText("Rate");
        rateButton.setOnClickListener(new RateButtonListener(editor, context, dialog));
        ll.addView(rateButton);
        ImageView divider = new ImageView(context);
        divider.setImageResource(R.drawable.divider_horizontal_dark);
        divider.setPadding(5, 5, 5, 10);
        ll.addView(divider);

        Button remindButton = new Button(context);
        remindButton.setText("Remind me later");
        remindButton.setOnClickListener(new RemindLaterListener(dialog));
        ll.addView(remindButton);

        Button noThanksButton = new Button(context);
        noThanksButton.setText("No, thanks");
        noThanksButton.setOnClickListener(new NoThanksListener(editor, dialog));
        ll.addView(noThanksButton);

        dialog.setContentView(ll);
        dialog.show();
      }
      // Runs right after show(), which does not wait for a button, so the new count is saved
      // whether or not the dialog appears.
      editor.commit();
  }
}
