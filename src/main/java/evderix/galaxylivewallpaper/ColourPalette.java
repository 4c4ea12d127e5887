/*
 * Fixed, shared RGBA colours with float channels from 0 to 1 and full opacity; the instances are
 * shared, so callers must not change their components.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.graphics.Color;

public final class ColourPalette {
	public final static Color darkGrey = new Color(0.1f,0.1f,0.1f,1.0f);
	public final static Color skyBlue = new Color(0.200f, 0.709f, 0.898f, 1.0f); // 33B5E5
	public final static Color oceanBlue = new Color(0.100f, 0.533f, 0.749f, 1.0f);
}
