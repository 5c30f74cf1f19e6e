package com.welvenia.wallpaperswap;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
