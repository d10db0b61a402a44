/*
 * Tests NativeBridge's file calls. These copy a streaming asset folder, nested folders included,
 * into internal storage or a given directory. They also save an image into a Pictures album and
 * tell the media scanner about it. Copied files are compared byte for byte with their sources
 * under src/test/assets.
 */
package com.renratia;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StreamingAssetsTest extends PluginTest {
    private final NativeBridge bridge = NativeBridge.getInstance();

    private static void assertSame(File expected, File actual) throws IOException {
        // Compares contents only, not names or dates.
        assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    @Test
    public void copiesAssetFolders() throws IOException {
        File destination = new File(activity.getCacheDir(), "dest");
        assertTrue(bridge.CopyStreamingAssetToInternalStorage("sample"));
        // The copy keeps the asset's full relative path under the destination, giving
        // dest/sample/nested/c.txt.
        assertTrue(NativeBridge.CopyStreamingAssetToDestination("sample/nested", destination.getPath()));
        for (String asset : new String[]{"sample/a.txt", "sample/b.txt", "sample/nested/c.txt"}) {
            assertSame(new File("src/test/assets", asset), new File(activity.getFilesDir(), asset));
        }
        assertSame(new File("src/test/assets/sample/nested/c.txt"), new File(destination, "sample/nested/c.txt"));
        // An asset folder that does not exist reports false.
        assertFalse(bridge.CopyStreamingAssetToInternalStorage("none"));
    }

    @Test
    public void savesImagesToTheGallery() throws IOException {
        File image = new File(activity.getCacheDir(), "shot.png");
        // This first save runs before the image exists and must leave no file, since the album
        // holds exactly one picture in the end.
        bridge.SaveImage(image.getPath(), "Garden", "grow_");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        bridge.SaveImage(image.getPath(), "Garden", "grow_");
        // The overload that takes an activity saves to the RenraTia album with the toca_ prefix.
        bridge.SaveImage(image.getPath(), activity);

        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        for (String saved : new String[]{"Garden/grow_", "RenraTia/toca_"}) {
            File[] album = new File(pictures, saved).getParentFile().listFiles();
            assertEquals(1, album.length);
            // A saved name is the prefix, two digit runs joined by an underscore, then .png, such
            // as grow_123_456.png.
            assertTrue(album[0].getPath().matches(".*" + saved + "\\d+_\\d+\\.png"));
            assertSame(image, album[0]);
            assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(album[0].getPath()));
        }
    }
}
