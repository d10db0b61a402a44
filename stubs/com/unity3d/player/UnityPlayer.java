/*
 * Stand-in for Unity's player, not Unity itself: it holds the activity that the game runs in and
 * takes the messages that the plug-in sends to the game. Each message is printed and recorded, which
 * is what the game would receive.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** Every message sent to the game, as "gameObject.method(message)". */
    public static final List<String> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String received = gameObject + "." + method + "(" + message + ")";
        System.out.println("Unity received " + received);
        messages.add(received);
    }
}
