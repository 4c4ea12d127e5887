/*
 * Declares an empty interface that adds no methods or constants.
 */
package evderix.galaxylivewallpaper.custompref;

public abstract interface Marker {}
