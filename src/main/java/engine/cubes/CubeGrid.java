package engine.cubes;

/**
 * The grid the cubes stand in; GalaxyWallpaper creates one with each scene.
 */
public class CubeGrid {
}
