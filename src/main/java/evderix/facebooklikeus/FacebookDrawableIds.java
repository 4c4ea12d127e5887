package evderix.facebooklikeus;

// Drawable ids of the preference icons.
public final class FacebookDrawableIds {
	/**
	 * Resource ids passed to getDrawable for the row and dialog icons.
	 */
	public static final int defaultIcon = 2130837511;
	public static final int facebookIcon = 2130837509;
	public static final int twitterIcon = 2130837522;
}
