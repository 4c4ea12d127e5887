package evderix.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Saves the current frame as a PNG file.
 */
public final class ScreenshotSaver {
	public static void saveScreenshot(FileHandle file) {
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		// Flipped, since the frame buffer's rows start at the bottom and the image's at the top.
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
		// The screen shows the frame opaque, whatever alpha the blending left in the buffer.
		for (int i = 3; i < pixels.length; i += 4) {
			pixels[i] = (byte) 255;
		}
		Pixmap pixmap = new Pixmap(width, height, Format.RGBA8888);
		BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
		PixmapIO.writePNG(file, pixmap);
		pixmap.dispose();
	}
}
