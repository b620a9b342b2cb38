package app.sticker.common;

/**
 * Bit values of the image loader's memory policies.
 */
public class EnumValues {
    public static int memoryPolicyFlag(int policy) {
        return 1 << (policy - 1);
    }
}
