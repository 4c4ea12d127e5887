/*
 * Exposes public static int arrays of attribute ids under fixed names; final fixes each array
 * reference, yet callers can still overwrite the elements.
 */
package evderix.galaxylivewallpaper;

public final class StyleableIds {
    public static final int[] SlowLayoutAnimationHolder = { 2130771973 };
    public static final int[] __highlight = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972 };
    public static final int[] RootLayout = { 2130771983 };
    public static final int[] BlurRadiusHolder = { 2130771974 };
    public static final int[] realtimeblurview = { 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982 };
    /**
     * Unlike the literal arrays above, this single id is read from R.attr.
     */
    public static final int[] anotherAttr = { R.attr.anotherAttr };
}
