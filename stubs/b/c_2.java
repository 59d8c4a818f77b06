package b;

/** Stand-in: the short name UnityPlayerActivity calls the string decoder by; decodes nothing. */
public class c_2 {
    public static String c(byte[] data, String key) {
        return StringDecoder.decode(data, key);
    }
}
