/*
 * Checks TextureLoader against KTX files that ktx writes to temporary files. While a test runs,
 * Gdx.gl is a proxy that records each glTexImage2D call as level, internal format, width, height,
 * format, type and pixel bytes, and forgetGl clears it afterwards. The texture data is prepared
 * first and then consumed, and consuming it is what produces the uploads.
 */
package evderix.textures;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class TextureLoaderTest {
	private final List<Object[]> uploads = new ArrayList<Object[]>();

	@After
	public void forgetGl() {
		// Clears the static Gdx.gl so the recording proxy does not reach other tests.
		Gdx.gl = null;
	}

	/** A KTX file of a 2x2 RGB texture with its 1x1 mipmap, rows padded to 4 bytes. */
	private static FileHandle ktx(ByteOrder order, byte[] identifier) throws Exception {
		// 12 identifier bytes and 13 header ints, then for each of the two levels a size int and
		// its data (4 + 16 and 4 + 4), 92 bytes in all.
		ByteBuffer b = ByteBuffer.allocate(12 + 13 * 4 + 4 + 16 + 4 + 4).order(order);
		b.put(identifier);
		// Every header int is written in the given byte order, and the loader must read the file
		// in either order.
		b.putInt(0x04030201).putInt(0x1401).putInt(1).putInt(0x1907).putInt(0x8051).putInt(0x1907);
		b.putInt(2).putInt(2).putInt(0).putInt(0).putInt(1).putInt(2).putInt(0);
		// Level 0 declares 16 bytes: each row is 2 pixels × 3 bytes = 6, padded with two zeros to
		// 8, and there are two rows.
		b.putInt(16).put(new byte[] { 1, 2, 3, 4, 5, 6, 0, 0, 7, 8, 9, 10, 11, 12, 0, 0 });
		// Level 1 declares 3 bytes, one pixel, followed by one padding byte to reach a multiple of
		// 4.
		b.putInt(3).put(new byte[] { 13, 14, 15, 0 });
		File file = File.createTempFile("face", ".ktx");
		file.deleteOnExit();
		FileHandle handle = new FileHandle(file);
		handle.writeBytes(b.array(), false);
		return handle;
	}

	private static final byte[] IDENTIFIER = { (byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n' };

	private void recordUploads() {
		// The dynamic proxy implements every GLCommon method; only glTexImage2D calls are
		// recorded, and every call returns null.
		Gdx.gl = (GLCommon) Proxy.newProxyInstance(GLCommon.class.getClassLoader(), new Class[] { GLCommon.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glTexImage2D")) {
						ByteBuffer pixels = (ByteBuffer) args[8];
						byte[] bytes = new byte[pixels.remaining()];
						pixels.get(bytes);
						// Skips argument 5 and copies the pixel bytes out of the buffer so that
						// they can be compared after the call.
						uploads.add(new Object[] { args[1], args[2], args[3], args[4], args[6], args[7], bytes });
					}
					return null;
				});
	}

	@Test
	public void readsAndUploadsEveryLevelInEitherByteOrder() throws Exception {
		recordUploads();
		for (ByteOrder order : new ByteOrder[] { ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN }) {
			// Cleared for each byte order, so each pass checks only its own two uploads.
			uploads.clear();
			TextureData data = TextureLoader.load(ktx(order, IDENTIFIER));
			data.prepare();
			assertEquals(2, data.getWidth());
			assertEquals(2, data.getHeight());
			assertEquals(Format.RGB888, data.getFormat());
			assertTrue(data.useMipMaps());

			data.consumeCompressedData(0x0DE1);

			assertEquals(2, uploads.size());
			// level, internal format, width, height, format, type
			assertArrayEquals(new Object[] { 0, 0x1907, 2, 2, 0x1907, 0x1401 }, java.util.Arrays.copyOf(uploads.get(0), 6));
			// Level 0 is uploaded with its row padding, but level 1 without the byte that follows
			// its declared size.
			assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 0, 0, 7, 8, 9, 10, 11, 12, 0, 0 }, (byte[]) uploads.get(0)[6]);
			assertArrayEquals(new Object[] { 1, 0x1907, 1, 1, 0x1907, 0x1401 }, java.util.Arrays.copyOf(uploads.get(1), 6));
			assertArrayEquals(new byte[] { 13, 14, 15 }, (byte[]) uploads.get(1)[6]);
		}
	}

	@Test
	public void refusesAFileThatIsNoKtx() throws Exception {
		byte[] png = IDENTIFIER.clone();
		// Changing one identifier byte is enough for the file to be refused.
		png[1] = 'P';
		try {
			TextureLoader.load(ktx(ByteOrder.LITTLE_ENDIAN, png)).prepare();
			fail();
		} catch (GdxRuntimeException e) {
			assertTrue(e.getMessage().startsWith("Not a KTX file"));
		}
	}
}
