/*
 * Stand-in for Unity's player, not Unity itself: it holds the game's activity, and prints and
 * records each message that the plug-in sends to the game.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String received = gameObject + "." + method + "(" + message + ")";
        System.out.println("Unity received " + received);
        messages.add(received);
    }
}
