/*
 * Writes a one-line shader to a temporary file whose extension marks it as a fragment or vertex
 * shader, and checks the header that ShaderSource.load adds. With the flag true, only a .frag file
 * gets a precision line; with it false, both kinds get the version line.
 */
package evderix.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

import org.junit.Test;

public class ShaderSourceTest {
	private static FileHandle shader(String extension) throws Exception {
		File file = File.createTempFile("shader", "." + extension);
		file.deleteOnExit();
		FileHandle handle = new FileHandle(file);
		handle.writeString("void main() {}\n", false);
		return handle;
	}

	@Test
	public void addsFragmentPrecisionOnGlesAndTheGlslVersionOnTheDesktop() throws Exception {
		assertEquals("precision mediump float;\nvoid main() {}\n", ShaderSource.load(shader("frag"), true));
		assertEquals("void main() {}\n", ShaderSource.load(shader("vert"), true));
		assertEquals("#version 120\nvoid main() {}\n", ShaderSource.load(shader("frag"), false));
		assertEquals("#version 120\nvoid main() {}\n", ShaderSource.load(shader("vert"), false));
	}
}
