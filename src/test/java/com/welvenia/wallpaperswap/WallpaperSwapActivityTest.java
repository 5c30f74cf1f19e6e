/*
 * Runs WallpaperSwapActivity under Robolectric with a temporary folder as external storage, and
 * checks which wallpaper ShadowWallpaperManager has recorded afterwards. Each test first writes
 * images or a WallpaperFilter.txt into the folder. It then points storage and the media provider
 * at the folder through Launch, and starts the activity from the launcher or boot intent. Files
 * must exist before the activity starts, because the provider walks the folder only when it is
 * queried. Results are read through bitmapWidthSet, which waits because a bitmap may be set after
 * the start has returned.
 */
package com.welvenia.wallpaperswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.welvenia.wallpaperswap.stubs.Launch;
import com.welvenia.wallpaperswap.stubs.ShadowWallpaperManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperManager.class)
public class WallpaperSwapActivityTest {
    /**
     * JUnit gives each test a fresh empty folder and deletes it afterwards, so no test sees
     * another test's images or filter file.
     */
    @Rule
    public TemporaryFolder sdcard = new TemporaryFolder();

    /** Writes a PNG into the folder under external storage; its width tells the images apart. */
    private void image(String folder, int width) throws Exception {
        File dir = new File(sdcard.getRoot(), folder);
        dir.mkdirs();
        // The file is named after the width, so image("X", 20) writes X/20.png at 20 x 10 pixels;
        // two calls with the same folder and width write the same file.
        ImageIO.write(new BufferedImage(width, 10, BufferedImage.TYPE_INT_RGB), "png", new File(dir, width + ".png"));
    }

    private int bitmapWidthSet() throws Exception {
        ShadowWallpaperManager wallpaper = Launch.wallpaper();
        wallpaper.await(5000);
        Bitmap bitmap = wallpaper.getBitmap();
        // The result is 0 when no bitmap was set within the wait, either because nothing was set
        // or because a drawable was set instead.
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Test
    public void launcherSetsAnImageFromAWallpaperFolderAndFinishes() throws Exception {
        image("Pictures/Wallpapers", 20);
        image("Pictures/Wallpapers", 30);
        image("DCIM/Camera", 40);
        Launch.useAsExternalStorage(sdcard.getRoot());

        Activity activity = Launch.start(Launch.launcherIntent());

        assertTrue(activity.isFinishing());
        int width = bitmapWidthSet();
        // Width 40 would mean the Camera folder was used; both Wallpapers images are accepted
        // because the test does not fix which one is chosen.
        assertTrue("width " + width, width == 20 || width == 30);
    }

    @Test
    public void anUnreadableImageLeavesTheWallpaperWithoutACrash() throws Exception {
        // The .png name gets the file listed by the provider, whose check uses only the name;
        // Launch.start makes the decoder give null for these bytes.
        Files.write(new File(sdcard.newFolder("Wallpaper"), "broken.png").toPath(), "not an image".getBytes());
        Launch.useAsExternalStorage(sdcard.getRoot());
        List<Throwable> crashes = new Vector<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Every thread without its own handler reports here, including the one that sets the
        // bitmap; the finally block restores the earlier handler for later tests.
        Thread.setDefaultUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            assertTrue(Launch.start(Launch.launcherIntent()).isFinishing());

            // With nothing set, this call waits the full 5 seconds before it returns 0.
            assertEquals(0, bitmapWidthSet());
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void filterFileLineMakesAnotherFolderQualify() throws Exception {
        Files.write(new File(sdcard.getRoot(), "WallpaperFilter.txt").toPath(), "Holidays\n".getBytes());
        image("Holidays", 20);
        image("DCIM/Camera", 40);
        Launch.useAsExternalStorage(sdcard.getRoot());

        Launch.start(Launch.launcherIntent());

        // Only 20 is accepted, so the Camera image must not qualify even though it is listed.
        assertEquals(20, bitmapWidthSet());
    }

    @Test
    public void everyBundledSlideIsSetWhenNoImageQualifiesOrTheMediaStoreIsSilent() throws Exception {
        image("DCIM/Camera", 40);
        // A blank line in the filter file lets no other image qualify.
        Files.write(new File(sdcard.getRoot(), "WallpaperFilter.txt").toPath(), "\n".getBytes());
        // Storage is set but the provider is not registered, so the first start queries an
        // authority that has no provider.
        ShadowEnvironment.setExternalStorageDirectory(sdcard.getRoot().toPath());
        ShadowWallpaperManager wallpaper = Launch.wallpaper();
        Set<Integer> slides = new HashSet<>();
        // The set holds every id between the two named drawables; this assumes the slide ids are
        // consecutive.
        for (int id = R.drawable.slide0001_image001; id <= R.drawable.slide0019_image035; id++) {
            slides.add(id);
        }

        // No media provider yet: the query gives no cursor.
        assertTrue(Launch.start(Launch.launcherIntent()).isFinishing());
        assertTrue(slides.contains(wallpaper.getResource()));

        Launch.useAsExternalStorage(sdcard.getRoot());
        Set<Integer> set = new HashSet<>();
        // The loop stops once every slide has come up, and the 500 cap bounds it; if some slide
        // never appears, the assertEquals below fails.
        for (int run = 0; run < 500 && set.size() < slides.size(); run++) {
            assertTrue(Launch.start(Launch.launcherIntent()).isFinishing());
            set.add(wallpaper.getResource());
        }
        // setResource clears the bitmap, so null shows that the last wallpaper set was a slide.
        assertNull(wallpaper.getBitmap());
        assertEquals(slides, set);
    }

    @Test
    public void bootStartsTheActivityInANewTaskWhichSetsAWallpaper() throws Exception {
        image("Wallpaper", 20);
        Launch.useAsExternalStorage(sdcard.getRoot());

        Intent asked = Launch.boot();

        assertEquals(WallpaperSwapActivity.class.getName(), asked.getComponent().getClassName());
        // The flag is needed because the start comes from a broadcast receiver's context rather
        // than from an activity.
        assertTrue((asked.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Launch.start(asked);
        assertEquals(20, bitmapWidthSet());
    }
}
