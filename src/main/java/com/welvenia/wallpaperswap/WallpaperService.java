/*
 * An empty class, with no fields or methods.
 */
package com.welvenia.wallpaperswap;

public class WallpaperService{
}
