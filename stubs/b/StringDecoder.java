package b;

/**
 * Stand-in for the app's string decoder. The strings the code hides stay hidden:
 * this decodes nothing and always gives "".
 */
public class StringDecoder {
    public static String decode(byte[] data, String key) {
        return "";
    }
}
