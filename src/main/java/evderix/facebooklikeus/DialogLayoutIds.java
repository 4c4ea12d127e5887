package evderix.facebooklikeus;

// Id of the dialog layout.
public final class DialogLayoutIds {
	/**
	 * Inflated by PreferenceFacebook.onCreateDialogView for preferences set up from XML.
	 */
	public static final int dialogLayout = 2130903043;
}
