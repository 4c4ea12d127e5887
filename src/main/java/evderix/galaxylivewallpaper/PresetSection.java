package evderix.galaxylivewallpaper;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A set of related preferences, bundled together into an icon and title
 */
final class PresetSection {
	// The title of the section, displayed in the list
	String title;
	// The icon linked to the section, might be blank (-1)
	int iconRes;
	
	// Entries related to this section
	LinkedHashMap entries;

	/*
	 * Overriden toString, so you can print out a preset section to see what was in it
	 */
	@Override public final String toString() {
		// Produces one "label: value" line per entry, in insertion order. An empty map gives an
		// empty string.
		String out = "";
		// Go through the entries by key
		Set<String> keys = entries.keySet();
		for (String key : keys) {
			// Every value in entries must be a Setting, or this cast fails.
			Setting preference = (Setting) entries.get(key);
			// Exclude the colour palette setting
			if (!"Colour".equals(preference.label)) {
				out += preference.label;
				out += ": ";
				out += preference.value;
				out += "\n";
			}
		}
		out = "" + out;
		return out;
	}
}
