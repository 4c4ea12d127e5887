/*
 * Robolectric shadows for libgdx's AndroidLiveWallpaper and AndroidDaydream, plus a Graphics stub.
 * Both shadows behave alike: initialize stores the listener into the backend's private listener
 * field and sets Gdx.app, and getGraphics returns the static graphics field. A test replaces that
 * field before building a service and reads it afterwards. The field is static and outlives a
 * test, so a test reading it should assign a fresh FrameTimeGraphics first, as DaydreamTest does.
 */
package evderix.galaxylivewallpaper;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidDaydream;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaper;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GL11;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GLCommon;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: libgdx's Android backend without its GL surface, which needs a device (EGL).
 * initialize keeps the listener and Gdx.app as the backend does; the graphics record the frame
 * time that GalaxyWallpaper.setFrameTime hands to a backend's ALLOCATEDFRAMETIME field.
 */
final class GdxWithoutGl {
	/**
	 * Static so the shadows, which Robolectric creates itself, and the test share one instance.
	 */
	static FrameTimeGraphics graphics = new FrameTimeGraphics();

	/** What initialize hands on besides the GL surface. */
	static void keep(com.badlogic.gdx.Application app, ApplicationListener listener) {
		// The write lets getApplicationListener return the listener although the real initialize
		// never ran; the config is not used.
		ReflectionHelpers.setField(app, "listener", listener);
		Gdx.app = app;
	}

	@Implements(value = AndroidLiveWallpaper.class, isInAndroidSdk = false)
	public static class LiveWallpaper {
		@RealObject AndroidLiveWallpaper real;

		@Implementation
		public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
			keep(real, listener);
		}

		@Implementation
		public Graphics getGraphics() {
			return graphics;
		}
	}

	@Implements(value = AndroidDaydream.class, isInAndroidSdk = false)
	public static class Daydream {
		@RealObject AndroidDaydream real;

		@Implementation
		public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
			keep(real, listener);
		}

		@Implementation
		public Graphics getGraphics() {
			return graphics;
		}
	}

	public static final class FrameTimeGraphics implements Graphics {
		/**
		 * -1 until something writes a frame time, so a test can tell whether setFrameTime ran at
		 * all.
		 */
		public long ALLOCATEDFRAMETIME = -1;
		public boolean isGL11Available() { return false; }
		public boolean isGL20Available() { return true; }
		public GLCommon getGLCommon() { return null; }
		public GL10 getGL10() { return null; }
		public GL11 getGL11() { return null; }
		public GL20 getGL20() { return null; }
		/**
		 * A fixed 480x800 at density 2, the same size the desktop starter opens.
		 */
		public int getWidth() { return 480; }
		public int getHeight() { return 800; }
		public float getDeltaTime() { return 0; }
		public float getRawDeltaTime() { return 0; }
		public int getFramesPerSecond() { return 0; }
		public GraphicsType getType() { return GraphicsType.AndroidGL; }
		public float getPpiX() { return 320; }
		public float getPpiY() { return 320; }
		public float getPpcX() { return 126; }
		public float getPpcY() { return 126; }
		public float getDensity() { return 2; }
		public boolean supportsDisplayModeChange() { return false; }
		public DisplayMode[] getDisplayModes() { return new DisplayMode[0]; }
		public DisplayMode getDesktopDisplayMode() { return null; }
		public boolean setDisplayMode(DisplayMode displayMode) { return false; }
		public boolean setDisplayMode(int width, int height, boolean fullscreen) { return false; }
		public void setTitle(String title) { }
		public void setVSync(boolean vsync) { }
		public BufferFormat getBufferFormat() { return null; }
		public boolean supportsExtension(String extension) { return false; }
		public void setContinuousRendering(boolean isContinuous) { }
		public boolean isContinuousRendering() { return true; }
		public void requestRendering() { }
		public boolean isFullscreen() { return true; }
	}
}
