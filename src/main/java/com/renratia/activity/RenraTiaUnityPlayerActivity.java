package com.renratia.activity;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

public class RenraTiaUnityPlayerActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RenraTiaUnityInterface.attach(this);
    }
}
