package com.renratia.activity;

import com.renratia.utils.UnityMessenger;

/** The movie activity for a game with no RenraTiaUnityInterface: it tells Unity when the movie is gone. */
public class VideoCallbackActivity extends VideoTextureActivity {
    @Override
    public void onVideoFinished() {
        super.onVideoFinished();
        UnityMessenger.sendMessage("TocaGrowTool", "InvokeOnVideoDidDisappear", "ok");
    }
}
