/*
 * Holds the default address that feedback mail goes to; ActionsTest expects it inside the composed
 * mail.
 */
package com.bridalix.shinning.starry;

public class FeedbackChannel {
    public static final String DEFAULT = "feedback@example.com";
}
