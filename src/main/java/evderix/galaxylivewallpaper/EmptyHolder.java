/*
 * Public final class with only a no-argument constructor and no state.
 */
package evderix.galaxylivewallpaper;

public final class EmptyHolder {
	public EmptyHolder() {
		super();
	}
}
