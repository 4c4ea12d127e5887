/*
 * A preference row that shows a drawable in its widget frame and draws its summary in one fixed
 * opaque color. Every constructor funnels into readAttributes, which picks the drawable from
 * res-auto XML attributes and may set showBanner. onCreateView reads that flag to wrap the row's
 * widgets in a FreeBadgeView, and onBindView puts the drawable into the widget frame each time the
 * row is bound. setColoredSummary applies the same coloring to later summary changes.
 */
package evderix.galaxylivewallpaper.custompref;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import evderix.galaxylivewallpaper.R;

public class PreferenceIcon extends Preference {
  public Drawable icon = null;

  boolean showBanner = false;

  public PreferenceIcon(Context context) {
    super(context);
    readAttributes(context, null);
  }

  public PreferenceIcon(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public PreferenceIcon(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {

    // A missing summary becomes empty text, so SpannableString always gets non-null input and the
    // span covers zero characters.
    CharSequence summary = getSummary() == null ? "" : getSummary();
    SpannableString spannableSummary = new SpannableString(summary);
    int myPrefSummaryColor = 0xFF00D0FF;
    spannableSummary.setSpan(new ForegroundColorSpan(myPrefSummaryColor), 0,
                             spannableSummary.length(), 0);
    setSummary(spannableSummary);

    // Without a myicon attribute, the icon is the application icon of the package named below; if
    // that package is not installed, the launcher icon drawable is used instead.
    if (attrs == null
        || attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "myicon") == null)
      try {
        icon = context.getPackageManager().getApplicationIcon("com.android.vending");
      }
      catch (NameNotFoundException e) {
        e.printStackTrace();
        icon = context.getResources().getDrawable(R.drawable.ic_launcher);
      }
    else
      icon = context.getResources()
                    .getDrawable(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                                                                 "myicon", R.drawable.ic_launcher));

    // When showbanner is true, the icon is reloaded from myicon, so a banner row without myicon
    // gets the launcher icon rather than the package icon picked above.
    if (attrs != null
        && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "showbanner",
                                          false)) {
      showBanner = true;
      icon = context.getResources()
                    .getDrawable(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto",
                                                                 "myicon", R.drawable.ic_launcher));
    }
  }

  @Override
  protected void onBindView(View view) {
    super.onBindView(view);
    ImageView imageView = new ImageView(getContext());
    LinearLayout widgetFrameView = ((LinearLayout) view.findViewById(android.R.id.widget_frame));
    if (widgetFrameView != null) {
      int cnt = widgetFrameView.getChildCount();
      // Clearing the frame first keeps a re-bound or recycled row from stacking one image per
      // bind.
      if (cnt > 0) widgetFrameView.removeViews(0, cnt);
      widgetFrameView.addView(imageView);
      widgetFrameView.setVisibility(View.VISIBLE);
      imageView.setImageDrawable(icon);
      imageView.setVisibility(View.VISIBLE);
      imageView.setId(R.id.customprefimageview1);
    }
  }

  public final void setColoredSummary(String newValue) {
    String summary = newValue == null ? "" : newValue;
    SpannableString spannableSummary = new SpannableString(summary);
    int myPrefSummaryColor = 0xFF00D0FF;
    spannableSummary.setSpan(new ForegroundColorSpan(myPrefSummaryColor), 0,
                             spannableSummary.length(), 0);
    setSummary(spannableSummary);
  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    View orig = super.onCreateView(parent);
    // The row is returned as inflated unless a banner is wanted and the widget frame sits directly
    // in a LinearLayout.
    if (!showBanner
        || !(orig.findViewById(android.R.id.widget_frame).getParent() instanceof LinearLayout))
      return orig;
    LinearLayout layout = (LinearLayout) orig.findViewById(android.R.id.widget_frame)
                                             .getParent();
    int c = layout.getChildCount();
    List<View> views = new ArrayList<View>();
    List<ViewGroup.LayoutParams> params = new ArrayList<ViewGroup.LayoutParams>();
    // Children are saved last to first and re-added below by walking the saved lists from the end,
    // so the two reversals cancel: with children A, B, C the lists hold C, B, A and the badge
    // receives A, B, C.
    for (int i = c - 1; i >= 0; i--) {
      View child = layout.getChildAt(i);
      views.add(child);
      params.add(child.getLayoutParams());
    }
    // Each child must leave this layout before the badge can take it, because a view can have only
    // one parent.
    layout.removeAllViews();

    FreeBadgeView badge = new FreeBadgeView(this, getContext());
    // The badge takes the layout's own params so it fills the same space when returned in place of
    // the original row.
    badge.setLayoutParams(layout.getLayoutParams());
    for (int i = c - 1; i >= 0; i--)
      badge.addView(views.get(i), params.get(i));

    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
    final float ratio = metrics.density;

    RelativeLayout vparent = (RelativeLayout) badge.findViewById(android.R.id.title).getParent();
    // At density 1.5 this gives 1.5 * 26 = 39 px of left padding.
    vparent.setPadding((int) (ratio * 26), vparent.getPaddingTop(), vparent.getPaddingRight(),
                       vparent.getPaddingBottom());
    LinearLayout vchild = (LinearLayout) badge.findViewById(android.R.id.widget_frame);
    // Right padding of 10 density units keeps the icon off the row's edge; at density 2 that is 20
    // px.
    vchild.setPadding(vchild.getPaddingLeft(), vchild.getPaddingTop(), (int) (ratio * 10),
                      vchild.getPaddingBottom());

    return badge;
  }
}
