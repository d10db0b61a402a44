package com.renratia.plugin;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.renratia.Logging;
import com.renratia.utils.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Saves images where the device's gallery shows them. */
public class AndroidGallery {
    private static final String TAG = AndroidGallery.class.getSimpleName();

    /**
     * Copies the image at path into the album in the Pictures folder, named prefix plus a time
     * stamp with the source's extension, and has the media scanner index it.
     */
    public static void SavePhoto(Activity activity, String path, String prefix, String albumName) {
        File source = new File(path);
        if (!source.isFile()) {
            Logging.log(TAG, "SavePhoto: no image at " + path);
            return;
        }
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
        String name = source.getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.')) : "";
        File target = new File(album, prefix + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + extension);
        try {
            album.mkdirs();
            FileManager.copy(new FileInputStream(source), target);
        } catch (IOException e) {
            Logging.log(TAG, "SavePhoto: can't save " + path + " to " + target + ": " + e);
            return;
        }
        MediaScannerConnection.scanFile(activity, new String[]{target.getPath()}, null, null);
    }
}
