/*
 * Stand-in for the Unity engine's UnityPlayer: the host sets currentActivity, and each message to a
 * GameObject is written as one line to android.util.Log under the tag "UnityPlayer".
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
