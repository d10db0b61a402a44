/*
 * Extends Unity's player activity to report its resume, pause and destroy through a
 * RenraTiaUnityInterface attached in onCreate.
 */
package com.renratia.activity;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class RenraTiaUnityPlayerActivity extends UnityPlayerActivity {
    private RenraTiaUnityInterface unityInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached here so the relay exists before onResume, which calls it.
        unityInterface = RenraTiaUnityInterface.attach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        unityInterface.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unityInterface.onPause();
    }

    @Override
    protected void onDestroy() {
        // Listeners run, and the map entry is dropped, before the superclass's own teardown.
        unityInterface.onDestroy(this);
        super.onDestroy();
    }
}
