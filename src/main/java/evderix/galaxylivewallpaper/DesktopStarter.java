package evderix.galaxylivewallpaper;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

/**
 * Starts the wallpaper off Android, in a desktop window (libgdx's LWJGL backend, GL20).
 */
public final class DesktopStarter {
	public static void main(String[] args) {
		new LwjglApplication(new GalaxyWallpaper(), "Galaxy Live Wallpaper", 480, 800, true);
	}
}
