package common.text.string.support;

/**
 * Small string and arithmetic helpers.
 */
public class GeometryUtils {
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder concatBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    public static String formatVersion(String prefix, int version) {
        return prefix + version;
    }

    // a * b + c + d: one coordinate of a point mapped through a matrix row.
    public static float mapCoordinate(float a, float b, float c, float d) {
        return a * b + c + d;
    }
}
