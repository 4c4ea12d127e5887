package evderix.util;

import com.badlogic.gdx.files.FileHandle;

/**
 * Loads shader source text written in the GLSL that GLSL ES 1.00 and desktop GLSL 1.20 share.
 */
public final class ShaderSource {
	/**
	 * Returns the file's text. With gles set (OpenGL ES), a fragment shader (.frag) gets the
	 * default float precision that GLSL ES requires of it; on the desktop (gles false) every
	 * shader is marked GLSL 1.20, the first desktop version with gl_PointCoord.
	 */
	public static String load(FileHandle file, boolean gles) {
		String source = file.readString();
		if (!gles) {
			source = "#version 120\n" + source;
		} else if (file.extension().equals("frag")) {
			source = "precision mediump float;\n" + source;
		}
		return source;
	}
}
