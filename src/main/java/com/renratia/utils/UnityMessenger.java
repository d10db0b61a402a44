/*
 * Forwards a string message to a named method on a named Unity GameObject.
 */
package com.renratia.utils;

import com.unity3d.player.UnityPlayer;

public class UnityMessenger {
    public static void sendMessage(String gameObject, String method, String message) {
        UnityPlayer.UnitySendMessage(gameObject, method, message);
    }
}
