/*
 * Walks an asset path recursively with AssetManager.list and writes each leaf file under a
 * destination folder, keeping the asset's relative path. Failures are logged and reported as false
 * rather than thrown. copy is also used on its own for other streams, and it closes its input.
 */
package com.renratia.utils;

import android.content.res.AssetManager;

import com.renratia.Logging;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies the game's StreamingAssets, which are the APK's assets, to folders on the device. */
public class FileManager {
    private static final String TAG = FileManager.class.getSimpleName();

    public static boolean copyAssetToInternalStorage(String assetRoot) {
        // Relies on UnityPlayer.currentActivity being set; the destination is that activity's
        // private files folder.
        return copyAssetToDestination(assetRoot, UnityPlayer.currentActivity.getFilesDir().getPath());
    }

    /** Copies the asset file or folder at assetRoot under destination, keeping its relative path. */
    public static boolean copyAssetToDestination(String assetRoot, String destination) {
        try {
            copyAsset(UnityPlayer.currentActivity.getAssets(), assetRoot, new File(destination));
            return true;
        } catch (IOException e) {
            Logging.log(TAG, "Can't copy asset " + assetRoot + " to " + destination + ": " + e);
            return false;
        }
    }

    private static void copyAsset(AssetManager assets, String path, File destination) throws IOException {
        String[] children = assets.list(path);
        // A path with no listed children is treated as a file and opened directly.
        if (children != null && children.length > 0) {
            for (String child : children) {
                // For example, "data" with child "a.txt" recurses into "data/a.txt", which ends up
                // at destination/data/a.txt.
                copyAsset(assets, path + "/" + child, destination);
            }
            // The first IOException ends the whole walk; files already copied stay on disk.
            return;
        }
        File target = new File(destination, path);
        // The result of mkdirs is not checked; a missing folder surfaces as an IOException from
        // FileOutputStream.
        target.getParentFile().mkdirs();
        copy(assets.open(path), target);
    }

    /**
     * Takes ownership of in and closes it even when the target file cannot be opened.
     */
    public static void copy(InputStream in, File target) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, and only the bytes actually read are written each
            // time, with at most 8192 per pass.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}
