/*
 * Keeps one static pending string; hasPending stays true from set with a non-null value until
 * recycle, and set(null) clears it the same way.
 */
package com.bridalix.shinning.starry;

public class PendingValue {
    private static String value;

    public static void set(String pending) {
        value = pending;
    }

    public static boolean hasPending() {
        return value != null;
    }

    public static void recycle() {
        value = null;
    }
}
