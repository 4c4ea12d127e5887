package evderix.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;

/**
 * Loads image files (PNG) as texture data with mipmaps, so mipmap filters can be set on them.
 */
public final class TextureLoader {
	public static TextureData load(FileHandle file) {
		return new FileTextureData(file, null, null, true);
	}
}
