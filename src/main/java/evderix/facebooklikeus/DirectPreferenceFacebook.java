/*
 * A preference row that opens a Facebook page or a Twitter profile directly when tapped, with no
 * dialog. initialize reads the xml type attribute, sets one of two flags and picks the matching
 * icon. onBindView puts that icon into the row's widget frame, and onClick uses the flags to
 * choose which links to try. Each attempt starts with the app-scheme link and falls back to a web
 * address when no activity handles it. A failure of the last attempt is swallowed.
 */
package evderix.facebooklikeus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.Preference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DirectPreferenceFacebook extends Preference {
	/**
	 * App-scheme and web links used by onClick; the app forms are tried first and the web forms
	 * are the fallback.
	 */
	private final String facebookAppUrl = "fb://page/100000000000000";
	private final String facebookWebUrl = "http://www.facebook.com/pages/ExamplePage/100000000000000";
	private final String twitterAppUrl = "twitter://user?screen_name=example_user";
	private final String twitterFollowUrl = "twitter://follow?user_id=100000000";
	private final String twitterWebUrl = "http://twitter.com/example_user";
	
	/**
	 * Activities are started from this application context, which is why every intent below
	 * carries FLAG_ACTIVITY_NEW_TASK, required when starting outside an activity.
	 */
	private Context appContext;
	/**
	 * At most one of these flags becomes true, and only from the type attribute read in
	 * initialize.
	 */
	private boolean isFacebook = false;
	private boolean isTwitter = false;
	
	/**
	 * Drawable shown in the widget frame; it stays null when the row is built without attrs and
	 * without an icon id, so the frame then shows an empty image view.
	 */
	Drawable icon = null;
	
	public DirectPreferenceFacebook(Context context) {
		super(context, null);
		initialize(context, null);
	}
	
	// to create the preference from .java with a given icon
	public DirectPreferenceFacebook(Context context, int iconSource) {
		// The icon is loaded before initialize, which replaces it only for a facebook or twitter
		// type; that cannot happen here because attrs is null.
		super(context, null);
		icon = context.getResources().getDrawable(iconSource);
		initialize(context, null);
	}
	
	public DirectPreferenceFacebook(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}
	
	public DirectPreferenceFacebook(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		appContext = context.getApplicationContext();

		// Without attrs, without the type attribute or with another value, both flags stay false
		// and no link opens.
		if (attrs != null && "facebook".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) {
			// The type comparison ignores case, so "Facebook" or "TWITTER" also match.
			isFacebook = true;
			icon = context.getResources().getDrawable(FacebookDrawableIds.facebookIcon);
		} else if (attrs != null && "twitter".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) {
			isTwitter = true;
			icon = context.getResources().getDrawable(FacebookDrawableIds.twitterIcon);
		}
		
		// if summary is null (not set in xml) set to blank and format the
		// summary in this preference
		if (getSummary() == null) {
			setSummary("");
		}

		// SpannableString needs non-null text, which the step above guarantees; the span runs from
		// 0 to the full length and tints the whole summary with the opaque ARGB colour 0xFF00D0FF.
		SpannableString summary = new SpannableString(getSummary());
		summary.setSpan(new ForegroundColorSpan(0xFF00D0FF), 0,
				summary.length(), 0);
		setSummary(summary);

		// Loads the same type icon again through the application context, replacing the drawable
		// set above for that type.
		if (isFacebook) {
			icon = appContext.getResources().getDrawable(FacebookDrawableIds.facebookIcon);
		} else if (isTwitter) {
			icon = appContext.getResources().getDrawable(FacebookDrawableIds.twitterIcon);
		}
	}
	
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// A new ImageView is made on every bind, and the frame is emptied first so that rebinding
		// a reused row does not stack icons.
		ImageView iv = new ImageView(getContext());
		LinearLayout widgetFrameLayout = (LinearLayout) view.findViewById(android.R.id.widget_frame);
		
		if (widgetFrameLayout != null) {
			int count = widgetFrameLayout.getChildCount();
			if (count > 0) {
				widgetFrameLayout.removeViews(0, count);
			}
			widgetFrameLayout.addView(iv);
			// The frame is made visible explicitly so the added icon shows even if the row layout
			// left it hidden.
			widgetFrameLayout.setVisibility(View.VISIBLE);
			
			iv.setImageDrawable(icon);
		}
	}
	
	@Override
	protected void onClick() {
		// Only a row with one of the type flags acts beyond the base click; a row with neither
		// flag does nothing more.
		super.onClick();
		
		if (isFacebook) {
			// The same intent is reused for the web fallback, so it keeps its action and its
			// new-task flag.
			Intent likeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookAppUrl)); 
			likeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			try {
				appContext.startActivity(likeIntent);
			} catch (ActivityNotFoundException e) {
				// no app handles the facebook link, fall back to the web page
				likeIntent.setData(Uri.parse(facebookWebUrl));
				try {
				appContext.startActivity(likeIntent);
				} catch (ActivityNotFoundException ee) {
					
				}
			}
		} else if (isTwitter) {
			Intent followIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterAppUrl));
			followIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			boolean twitterAppFound = true;
			try {
				appContext.startActivity(followIntent);
				
				// prepare the follow intent 
				followIntent.setData(Uri.parse(twitterFollowUrl)); 
			} catch (ActivityNotFoundException e) {
				twitterAppFound = false;
			}
			
			if (twitterAppFound) {
				followIntent.setData(Uri.parse(twitterFollowUrl));
				
				try {
					appContext.startActivity(followIntent);
				} catch (ActivityNotFoundException ee) {
					
				}
			} else {
				// Reached only when no activity handled the app link; if this also fails, the
				// click has no visible effect.
				followIntent.setData(Uri.parse(twitterWebUrl));
				try {
					appContext.startActivity(followIntent);
				} catch (ActivityNotFoundException ee) {
					
				}
			}
		}
	}
}
