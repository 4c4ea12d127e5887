/*
 * Reads a KTX image into libgdx TextureData and uploads it to GL. load only wraps the file.
 * prepare reads the whole file, checks the identifier and header, and stops at the first level's
 * size word. consumeCompressedData then walks the levels from that position. The two calls share
 * the buffer and the prepared flag, so prepare must run first. The type is reported as Compressed,
 * so libgdx's upload goes through consumeCompressedData and never asks for a Pixmap.
 */
package evderix.textures;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Loads KTX files (the skybox faces) as texture data. Every mipmap level the file holds is
 * uploaded; glType 0 marks compressed data, which is uploaded as it is.
 */
public final class TextureLoader {
	/**
	 * The first twelve bytes of every accepted file; prepare compares them one by one before
	 * reading any header field.
	 */
	private static final byte[] IDENTIFIER = { (byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n' };

	/**
	 * Nothing reads the file here; the bytes are read only when libgdx calls prepare.
	 */
	public static TextureData load(FileHandle file) {
		return new KtxTextureData(file);
	}

	static final class KtxTextureData implements TextureData {
		final FileHandle file;
		/**
		 * The whole file in a direct buffer; prepare leaves it at level 0's size word,
		 * consumeCompressedData advances it and sets it to null when done.
		 */
		ByteBuffer data;
		/**
		 * glType 0 selects the compressed upload; glBaseInternalFormat is the format for
		 * uncompressed uploads and also decides getFormat's answer.
		 */
		int glType, glFormat, glInternalFormat, glBaseInternalFormat;
		/**
		 * The level 0 size; levels is at least 1 even when the header holds 0.
		 */
		int width, height, levels;
		boolean prepared = false;

		KtxTextureData(FileHandle file) {
			this.file = file;
		}

		/**
		 * Reads the header and leaves data at the first level's image size.
		 */
		@Override
		public void prepare() {
			// prepare and consumeCompressedData must alternate; a second prepare before the levels
			// are consumed throws.
			if (prepared) throw new GdxRuntimeException("Already prepared");
			byte[] bytes = file.readBytes();
			// GL takes direct buffers only
			data = ByteBuffer.allocateDirect(bytes.length);
			// flip sets the limit to the file length and the position to 0, so the identifier
			// check starts at the first byte.
			data.put(bytes).flip();
			for (int i = 0; i < IDENTIFIER.length; i++) {
				if (data.get() != IDENTIFIER[i]) throw new GdxRuntimeException("Not a KTX file: " + file);
			}
			// The writer's byte order: 0x04030201 reads back as written only in that order.
			data.order(ByteOrder.LITTLE_ENDIAN);
			if (data.getInt(data.position()) != 0x04030201) data.order(ByteOrder.BIG_ENDIAN);
			// The check above read without moving; this read steps past the endianness word.
			data.getInt();
			glType = data.getInt();
			data.getInt(); // glTypeSize
			glFormat = data.getInt();
			glInternalFormat = data.getInt();
			glBaseInternalFormat = data.getInt();
			width = data.getInt();
			height = data.getInt();
			data.getInt(); // pixelDepth
			data.getInt(); // numberOfArrayElements
			// Only a face count of 1 is accepted, so a file holding several cube map faces is
			// refused.
			if (data.getInt() != 1) throw new GdxRuntimeException("Only 2D KTX textures are read: " + file);
			// A count of 0 becomes 1, so the loop still uploads level 0 and useMipMaps reports
			// false.
			levels = Math.max(1, data.getInt());
			int keyValueBytes = data.getInt();
			// Skips the key/value block unparsed, which leaves the position on level 0's imageSize
			// word.
			data.position(data.position() + keyValueBytes);
			prepared = true;
		}

		@Override
		public void consumeCompressedData(int target) {
			if (!prepared) throw new GdxRuntimeException("Call prepare() before calling consumeCompressedData()");
			int levelWidth = width;
			int levelHeight = height;
			for (int level = 0; level < levels; level++) {
				// Each level starts with its byte count, read in the byte order prepare chose.
				int imageSize = data.getInt();
				// slice starts at the current position, so limiting it to imageSize gives GL just
				// this level's bytes without copying.
				ByteBuffer image = data.slice();
				image.limit(imageSize);
				if (glType == 0) {
					Gdx.gl.glCompressedTexImage2D(target, level, glInternalFormat, levelWidth, levelHeight, 0, imageSize, image);
				} else {
					Gdx.gl.glTexImage2D(target, level, glBaseInternalFormat, levelWidth, levelHeight, 0, glFormat, glType, image);
				}
				// each level's data is padded to 4 bytes
				data.position(data.position() + ((imageSize + 3) & ~3));
				// Sizes halve with a floor of 1: 512x128 gives 256x64, and later 4x1, 2x1, 1x1.
				// The skip above rounds imageSize up, so 10 moves the position 12.
				levelWidth = Math.max(1, levelWidth / 2);
				levelHeight = Math.max(1, levelHeight / 2);
			}
			// Dropping the buffer and clearing the flag let prepare run again, as libgdx does when
			// it reloads a managed texture.
			data = null;
			prepared = false;
		}

		@Override
		public TextureDataType getType() {
			// Compressed routes even uncompressed levels through consumeCompressedData, where the
			// per-level glTexImage2D calls are made.
			return TextureDataType.Compressed;
		}

		@Override
		public boolean isPrepared() {
			return prepared;
		}

		@Override
		public Pixmap consumePixmap() {
			throw new GdxRuntimeException("This TextureData implementation does not return a Pixmap");
		}

		@Override
		public boolean disposePixmap() {
			throw new GdxRuntimeException("This TextureData implementation does not return a Pixmap");
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public Format getFormat() {
			return glBaseInternalFormat == 0x1907 ? Format.RGB888 : Format.RGBA8888; // GL_RGB
		}

		@Override
		public boolean useMipMaps() {
			return levels > 1;
		}

		@Override
		public boolean isManaged() {
			return true;
		}
	}
}
