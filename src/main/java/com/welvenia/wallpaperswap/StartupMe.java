/*
 * Starts WallpaperSwapActivity on any broadcast it receives, in a new task, which Android requires
 * when an activity is started from a non-activity context.
 */
package com.welvenia.wallpaperswap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StartupMe extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
    	Intent intentAplication = new Intent(context, WallpaperSwapActivity.class); 
    	intentAplication.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    	context.startActivity(intentAplication); 
    }
}
