package evderix.custompreferences;

// Id of the preferences xml.
public final class PreferencesXmlIds {
	/**
	 * The resource id passed to addPreferencesFromResource by Prefs.
	 */
	public static final int preferencesXml = 0x7f040000;
}
