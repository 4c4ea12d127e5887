package evderix.galaxylivewallpaper.custompref;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import evderix.galaxylivewallpaper.R;

/**
 * Counts launches and shows a rating dialog from the second launch on, once a day has passed since
 * the first, until dontshowagain is set.
 */
public final class AppRater {
  private static String appName;
  static String packageName;

  public static void show(Context context) {
    appName = context.getString(R.string.app_name);
    packageName = context.getString(R.string.full_package_name);
    SharedPreferences prefs = context.getSharedPreferences("apprater", 0);

      // Once dontshowagain is stored, launches are no longer counted.
      if (prefs.getBoolean("dontshowagain", false)) return;

      Editor editor = prefs.edit();

      long launch_count = prefs.getLong("launch_count", 0) + 1;
      editor.putLong("launch_count", launch_count);

      Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
      // A value of 0 marks a first-launch time that has not been set.
      if (date_firstLaunch == 0) {
        date_firstLaunch = System.currentTimeMillis();
        editor.putLong("date_firstlaunch", date_firstLaunch);
      }

      // 1000 * 60 * 60 * 24 = 86,400,000 ms, which is one day.
      if (launch_count >= 2 && System.currentTimeMillis() >= date_firstLaunch + (1000 * 60 * 60 * 24)) {
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Please rate the app");

        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);


        TextView tv = new TextView(context);
        tv.setTextColor(0XFFFFFFFF);
        tv.setText("If you enjoy using " + appName
                   + ", please consider commenting or rating us on the Market. Thanks for your support!\n\nIf you have any problems, please email us. support@mail.example");
        Linkify.addLinks(tv,Linkify.ALL);
        tv.setWidth(260);
        tv.setPadding(14, 0, 4, 10);
        ll.addView(tv);

        Button b1 = new Button(context);
        b1.setText("Rate");
        b1.setOnClickListener(new RateButtonListener(editor, context, dialog));
        ll.addView(b1);
        ImageView i1 = new ImageView(context);
        i1.setImageResource(R.drawable.divider_horizontal_dark);
        i1.setPadding(5, 5, 5, 10);
        ll.addView(i1);

        Button b2 = new Button(context);
        b2.setText("Remind me later");
        b2.setOnClickListener(new RemindLaterListener(dialog));
        ll.addView(b2);

        Button b3 = new Button(context);
        b3.setText("No, thanks");
        b3.setOnClickListener(new NoThanksListener(editor, dialog));
        ll.addView(b3);

        dialog.setContentView(ll);
        dialog.show();
      }
      // Commits the count and first-launch time whether or not the dialog opened; the buttons
      // commit the same editor again later.
      editor.commit();
  }
}
