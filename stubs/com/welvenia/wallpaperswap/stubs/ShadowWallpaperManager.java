/*
 * Keeps the last wallpaper set, either a bitmap or a drawable id, and setting one clears the
 * other.
 */
package com.welvenia.wallpaperswap.stubs;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

import java.util.Objects;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's wallpaper service: a Robolectric shadow of WallpaperManager, given with
 * {@code @Config(shadows = ShadowWallpaperManager.class)} wherever the app runs (Robolectric's own
 * shadow of it cannot load at SDK 35). It implements the two calls the app makes and keeps what
 * was set, so that a run can tell which wallpaper it is.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    private Bitmap bitmap;
    private int resource;

    @Implementation
    protected synchronized void setBitmap(Bitmap bitmap) {
        Objects.requireNonNull(bitmap, "bitmap"); // as a device's service, which compresses it
        this.bitmap = bitmap;
        resource = 0;
        notifyAll();
    }

    @Implementation
    protected synchronized void setResource(int resid) {
        // Any id is kept without a check, whereas a device's WallpaperManager opens the resource
        // and fails on an unknown id.
        resource = resid;
        bitmap = null;
        notifyAll();
    }

    /** Waits at most the given milliseconds for a wallpaper to be set, as the app sets a bitmap on a thread of its own. */
    public synchronized void await(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (bitmap == null && resource == 0 && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
    }

    /** The bitmap last set, or null when the wallpaper is none or a bundled drawable. */
    public synchronized Bitmap getBitmap() {
        return bitmap;
    }

    /** The drawable id last set, or 0 when the wallpaper is none or a bitmap. */
    public synchronized int getResource() {
        return resource;
    }
}
