package evderix.custompreferences;

// View ids used by the inline seek bar preference.
public final class InlinePrefViewIds {
	/**
	 * These must be the ids of the views inside the two inline layouts.
	 */
	public static final int seekBarId = 2131165204;
	public static final int valueTextId = 2131165206;
	public static final int unitsLeftId = 2131165207;
	public static final int unitsRightId = 2131165205;
}
