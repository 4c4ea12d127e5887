/*
 * A dialog preference that asks the user to like a Facebook page or follow a Twitter account, then
 * opens the matching link. Whether this was done is kept as a persisted boolean under the
 * preference key. initialize reads the type, icon and dialog message and restores that flag.
 * onBindView and onSetInitialValue read the flag again and call disableAfterLike, which greys out
 * the row and shows Thanks. Confirming the dialog stores the flag in onClick(dialog, which), and
 * onDialogClosed tries the app link and then the web link.
 */
package evderix.facebooklikeus;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.DialogPreference;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PreferenceFacebook extends DialogPreference {

	/**
	 * Links used by onDialogClosed; the app scheme is tried before the web fallback.
	 */
	private final String facebookAppUrl = "fb://page/100000000000000";
	private final String facebookWebUrl = "http://www.facebook.com/pages/ExamplePage/100000000000000";
	private final String twitterAppUrl = "twitter://user?screen_name=example_user";
	private final String twitterFollowUrl = "twitter://follow?user_id=100000000";
	private final String twitterWebUrl = "http://twitter.com/example_user";

	private Context appContext;

	/**
	 * Shown both in the row's widget frame and as the dialog icon; only the icon-id constructor
	 * sets it before initialize runs.
	 */
	Drawable icon = null;
	/**
	 * Stays 0 unless initialize's icon block runs; with 0, onCreateDialogView returns no custom
	 * view.
	 */
	private int dialogLayoutId;
	private String dialogMessage;
	private TextView messageView;
	private int messageViewId;
	private boolean isFacebook = false;
	private boolean isTwitter = false;
	/**
	 * In-memory copy of the persisted boolean; true means the row is shown disabled with the
	 * Thanks summary.
	 */
	private boolean liked = false;

	public PreferenceFacebook(Context context) {
		super(context, null);
		initialize(context, null);
	}

	// to create the DialogPreference from .java with a given icon
	public PreferenceFacebook(Context context, int iconSource) {
		// Loading the icon first makes icon non-null, so initialize skips its entire icon block
		// for this constructor: no type flags, no dialog layout or message, and no persisted-like
		// check.
		super(context, null);
		icon = context.getResources().getDrawable(iconSource);
		initialize(context, null);
	}

	public PreferenceFacebook(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public PreferenceFacebook(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	private void initialize(Context context, AttributeSet attrs) {
		appContext = context.getApplicationContext();

		// preference should store the data it accumulates
		setPersistent(true);

		// if summary is null (not set in xml) set to blank and format the
		// summary in this dialog
		if (getSummary() == null) {
			setSummary("");
		}

		SpannableString summary = new SpannableString(getSummary());
		summary.setSpan(new ForegroundColorSpan(0xFF00D0FF), 0, summary.length(), 0);
		setSummary(summary);

		// If icon is not set in the xml load the default icon (Play Store icon).
		// A different icon can be set with android:icon in the xml file.
		if (icon == null) {

			// An android:icon attribute wins; its resource id is read with the default icon id as
			// the fallback.
			if (attrs != null && attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "icon") != null) {
				icon = context.getResources().getDrawable(attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "icon", FacebookDrawableIds.defaultIcon));
			} else { // default icon
				try {
					// Without attrs or android:icon, the Play Store app's own icon is taken from
					// the package manager.
					icon = context.getPackageManager().getApplicationIcon("com.android.vending");
				} catch (NameNotFoundException e) {
					// Play Store not installed, use the bundled icon
					e.printStackTrace();
					icon = context.getResources().getDrawable(FacebookDrawableIds.defaultIcon);
				}
			}

			// A facebook or twitter type overrides whichever icon was picked above and relabels
			// the positive button; matching ignores case.
			if (attrs != null && "facebook".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) {
				isFacebook = true;
				icon = context.getResources().getDrawable(FacebookDrawableIds.facebookIcon);
				setPositiveButtonText("Like This");
			} else if (attrs != null && "twitter".equalsIgnoreCase(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "type"))) {
				isTwitter = true;
				icon = context.getResources().getDrawable(FacebookDrawableIds.twitterIcon);
				setPositiveButtonText("Follow Us");
			}

			// Reads the persisted like state and falls back to false when no value can be read.
			liked = getPersistedBoolean(false);
			setDialogIcon(icon);
			// The bundled dialog layout and its message view id, used by onCreateDialogView and
			// getDialogLayoutResource.
			dialogLayoutId = DialogLayoutIds.dialogLayout;
			messageViewId = DialogTextIds.dialogTextId;
			// Built from code (no attrs), the dialog has no message.
			dialogMessage = attrs == null ? null : attrs.getAttributeValue( "http://schemas.android.com/apk/res/android", "dialogMessage");
			
			if (liked) {
				disableAfterLike();
			}
		}
	}

	// called when the preference is shown.
	// It sets the icon and reads from shared preferences whether
	// the preference has been liked yet or not.
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		ImageView iv = new ImageView(getContext());
		// Same widget-frame handling as the direct link row, except that the icon becomes the
		// ImageView's background rather than its image.
		LinearLayout widgetFrameLayout = (LinearLayout) view.findViewById(android.R.id.widget_frame);

		if (widgetFrameLayout != null) {
			int count = widgetFrameLayout.getChildCount();
			if (count > 0) {
				widgetFrameLayout.removeViews(0, count);
			}
			widgetFrameLayout.addView(iv);
			widgetFrameLayout.setVisibility(View.VISIBLE);

			iv.setBackgroundDrawable(icon);

			// liked == true|false shows if the page has been liked yet.
			liked = getPersistedBoolean(false);
			if (liked) {
				disableAfterLike();
			}
		}
	}

	private void disableAfterLike() {
		// Once disabled, the row is removed by FacebooklikeusActivity the next time its onCreate
		// checks it.
		setEnabled(false);
		setSummary("Thanks");
	}

	@Override
	protected void onClick() {
		// Only delegates to DialogPreference, which opens the dialog.
		super.onClick();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		super.onClick(dialog, which);

		// Positive records the like and disables the row at once; negative stores false; any other
		// button, such as neutral, leaves the flag unchanged.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			liked = true;
			persistBoolean(liked);
			disableAfterLike();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			liked = false;
			persistBoolean(liked);
		}
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		super.onSetInitialValue(restorePersistedValue, defaultValue);

		if (restorePersistedValue) {
			// Restore existing state
			try {
				// The current field is the fallback; with persistence off the flag is forced to
				// false, and any read error, such as a non-boolean stored under the key, also
				// gives false.
				liked = shouldPersist() ? getPersistedBoolean(liked) : false;
			} catch (Exception e) {
				liked = false;
			}

			if (liked) {
				disableAfterLike();
			}
		} else {
			// Without a restore the default value is ignored and nothing is persisted; the flag
			// simply starts false.
			liked = false;
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// A cancel or dismiss does nothing here; only a positive close runs the links and stores
		// the like.
		if (positiveResult) {

			super.onDialogClosed(positiveResult);

			if (isFacebook) {
				// App link first; the same intent is aimed at the web page when no activity
				// handles it.
				Intent likeIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(facebookAppUrl));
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
				Intent followIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(twitterAppUrl));
				followIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// True only if the app-scheme user link started; a second start then sends the
				// follow link, otherwise the web profile opens.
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
					followIntent.setData(Uri.parse(twitterWebUrl));
					try {
						appContext.startActivity(followIntent);
					} catch (ActivityNotFoundException ee) {

					}
				}
			}

			// Set even when every link failed to open, and stored only if the preference persists.
			liked = true;
			if (shouldPersist()) {
				persistBoolean(liked);
			}
		}
	}

	@Override
	protected View onCreateDialogView() {
		// With no layout id there is no custom content, as for rows built by the icon-id
		// constructor.
		if (dialogLayoutId == 0) {
			return null;
		}

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(dialogLayoutId, null);

		// dialogMessage is null for rows built without attrs, which leaves the text empty.
		messageView = (TextView) dialogView.findViewById(DialogTextIds.dialogTextId);
		messageView.setText(dialogMessage);

		return dialogView;
	}

	@Override
	public int getDialogLayoutResource() {
		// Mirrors dialogLayoutId, so it returns 0 whenever initialize skipped its icon block.
		return dialogLayoutId;
	}

	@Override
	public Drawable getDialogIcon() {
		// Returns the icon field whatever the base class holds.
		super.getDialogIcon();
		return icon;
	}

}
