package engine.cubes;

/**
 * One cube of the cube grid; GalaxyWallpaper keeps an array of them.
 */
public class Cube {
}
