/*
 * Stand-in for the Unity engine's player, which is not rebuilt here: a plain view that the launcher
 * shows, and UnitySendMessage, which delivers a message to a game object by writing one log line
 * under the tag "Unity".
 */
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
