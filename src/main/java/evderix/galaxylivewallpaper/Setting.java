package evderix.galaxylivewallpaper;

import java.lang.reflect.Type;

/**
 * A collection of associated data: the user-presentable label, the 
 * value that associates to it, and the type of that data
 * @see PresetSection
 */
final class Setting {
	/**
	 * The user-presentable name to be associated with this particular setting
	 */
	public String label;
	/**
	 * The value that this preference might hold, eg. number
	 */
	public String value;
	/**
	 * The type of this preference, eg. int
	 */
	public Type type;
}
