package evderix.facebooklikeus;

// Id of the preferences xml.
public final class FacebookPreferencesXmlIds {
	/**
	 * Loaded by FacebooklikeusActivity; it must define the "twitter" and "facebook" keys.
	 */
	public static final int preferencesXml = 2130968576;
}
