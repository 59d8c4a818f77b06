package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/** Stand-in for the game engine's player view: an empty view; messages to the game are logged. */
public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * The message is only logged, whereas Unity calls the named method on the game object.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage(" + object + ", " + method + ", " + message + ")");
    }
}
