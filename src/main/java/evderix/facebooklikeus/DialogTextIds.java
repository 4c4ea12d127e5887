package evderix.facebooklikeus;

// Id of the message view in the dialog layout.
public final class DialogTextIds {
	/**
	 * The TextView inside DialogLayoutIds.dialogLayout that shows android:dialogMessage.
	 */
	public static final int dialogTextId = 2131165194;
}
