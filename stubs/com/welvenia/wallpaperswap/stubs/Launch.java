/*
 * Runs the app under Robolectric on a folder taken as external storage, and gives the tests their
 * helpers: storage and media provider setup, the launcher and boot intents, a full activity start,
 * and the WallpaperManager shadow that records the result.
 */
package com.welvenia.wallpaperswap.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: does the host's part in running the app under Robolectric, with the stand-ins for the
 * device's media store and wallpaper service, on a folder of images taken as external storage:
 * <pre>
 * mvn -q test -Dtest=Launch -Dsdcard=DIR               as the launcher starts it
 * mvn -q test -Dtest=Launch -Dsdcard=DIR -Dboot=true   at boot, through StartupMe
 * </pre>
 * It prints what the wallpaper now is: the bitmap's width x height, or the bundled drawable's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowWallpaperManager.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        useAsExternalStorage(new File(System.getProperty("sdcard")));
        start(Boolean.getBoolean("boot") ? boot() : launcherIntent());
        ShadowWallpaperManager wallpaper = wallpaper();
        wallpaper.await(10000);
        Bitmap bitmap = wallpaper.getBitmap();
        System.out.println("Wallpaper: " + (bitmap != null ? bitmap.getWidth() + " x " + bitmap.getHeight()
                : wallpaper.getResource() != 0 ? context.getResources().getResourceEntryName(wallpaper.getResource())
                : "unchanged"));
    }

    /** Points external storage at the folder and registers the media store stand-in, as a device has them. */
    public static void useAsExternalStorage(File sdcard) {
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** The intent that the launcher sends for this app, from the manifest. */
    public static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    /** Sends BOOT_COMPLETED as the system does at boot; returns the activity intent that a receiver asked for. */
    public static Intent boot() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity that the intent names through its whole start, as the system does. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as a device's decoder: null for a file it can't read
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The stand-in behind the app's WallpaperManager. */
    public static ShadowWallpaperManager wallpaper() {
        return Shadow.extract(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
    }
}
