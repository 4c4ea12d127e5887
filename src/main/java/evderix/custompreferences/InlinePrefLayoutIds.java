package evderix.custompreferences;

// Layout ids inflated by the inline seek bar preference.
public final class InlinePrefLayoutIds {
	/**
	 * Both are inflated into the summary's parent view of each row.
	 */
	public static final int seekBarLayout = 0x7f030009;
	public static final int inlineValueLayout = 0x7f03000a;
}
