/*
 * Sets a random device wallpaper each time the activity starts, then closes the activity. onStart
 * builds a list of path substrings that begins with "Wallpaper" and adds the lines read by
 * getFilters. getImagesList then keeps every media-store image path that contains one of them,
 * through isValid. When any path matches, one is picked at random, decoded, and set from a
 * background thread; otherwise one of eighteen bundled drawables is set through
 * putInternalWallpaper. Errors are printed and never passed back to the caller.
 */
package com.welvenia.wallpaperswap;

import android.app.Activity;
import android.app.WallpaperManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Window;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class WallpaperSwapActivity extends Activity { 
	
	 
    private final String TAG = "com.welvenia.wallpaperswap";
    /**
     * Substrings an image path must contain to be picked; onStart fills it with "Wallpaper" first,
     * then the external filters.
     */
    private ArrayList<String> mFilter = new ArrayList<String>();
    /**
     * Lines from the filter file; onStart replaces it with the result of getFilters, which can be
     * null.
     */
    private ArrayList<String> mExternalFilters = new ArrayList<String>();
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set; this activity sets no
        // content view before it finishes.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(-1);
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        
    }
    @Override
    protected void onStart() {
    	final WallpaperManager myWallpaperManager;
    	super.onStart();
    	mFilter.add("Wallpaper");
    	mExternalFilters = getFilters();
    	// getFilters returns null when the file cannot be opened, so only the built-in "Wallpaper"
    	// filter applies then.
    	if(mExternalFilters!=null)
    	{
    		mFilter.addAll(mExternalFilters);
    	}
        myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        final ArrayList<String> listaDeImagenes = getImagesList(this, mFilter);
		if(!listaDeImagenes.isEmpty()){
			
			// nImg is an index from 0 to size-1: with 5 paths and random() at 0.63, floor(3.15)
			// gives 3.
			int nImg = (int)Math.floor(Math.random()*listaDeImagenes.size());	            				
			int i = 0;
            for (String sFilename : listaDeImagenes) {
				// i is compared before it is incremented, so the first match comes at i equal to
				// nImg; for nImg 3, that is the fourth path.
				if(nImg <= i++)
				{
					// Decoding runs here on the calling thread; only setBitmap runs in the
					// background.
					final Bitmap bm = BitmapFactory.decodeFile(sFilename);
					// bm and myWallpaperManager are final so that the Runnable can capture them.
					Thread background = new Thread(new Runnable() {
						public void run() {
							putExternalWallpaper(myWallpaperManager, bm);
						}
					});
					background.start();
					// Stops once the chosen path is handled, so only one thread is started.
					break;
				}
			}
		}
		else
		{
			// random() is below 1, so nImg ranges from 0 to 17, one case each of the 18 slides.
			int nImg = (int)Math.floor(Math.random()*18); 
			putInternalWallpaper(myWallpaperManager, nImg);
		}
		// finish() is called without waiting for the background thread to finish setting the
		// wallpaper.
		finish();
   }

	/**
	 * A null bitmap, from a file that could not be decoded, leaves the wallpaper as it is. Failures
	 * are only printed; the caller is not told.
	 */
	private void putExternalWallpaper(WallpaperManager wallpaperManager, Bitmap bm) 
	{
    	try {
    		if(bm != null)
    			wallpaperManager.setBitmap(bm);
		} 
    	catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * Maps nImg from 0 to 17 onto one bundled drawable each, in slide order; any other value sets
     * nothing.
     */
    private void putInternalWallpaper(WallpaperManager wallpaperManager, int nImg) {
			switch(nImg)
        	{
        		// Each case breaks in both its try and its catch, so a failure is printed without
        		// falling through to set the next drawable as well.
        		case 0: try {
				wallpaperManager.setResource(R.drawable.slide0001_image001);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 1: try {
				wallpaperManager.setResource(R.drawable.slide0003_image003);
					break;
				} 
        	    catch (IOException e) { 
					e.printStackTrace();
					break;
				}
        	    case 2: try {
				wallpaperManager.setResource(R.drawable.slide0004_image005);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 3: try {
				wallpaperManager.setResource(R.drawable.slide0005_image007);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 4: try {
				wallpaperManager.setResource(R.drawable.slide0006_image009);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 5: try {
				wallpaperManager.setResource(R.drawable.slide0007_image011);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 6: try {
				wallpaperManager.setResource(R.drawable.slide0008_image013);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 7: try {
				wallpaperManager.setResource(R.drawable.slide0009_image015);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 8: try {
					wallpaperManager.setResource(R.drawable.slide0010_image017);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 9: try {
				wallpaperManager.setResource(R.drawable.slide0011_image019);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 10: try {
				wallpaperManager.setResource(R.drawable.slide0012_image021);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 11: try {
				wallpaperManager.setResource(R.drawable.slide0013_image023);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 12: try {
				wallpaperManager.setResource(R.drawable.slide0014_image025);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 13: try {
				wallpaperManager.setResource(R.drawable.slide0015_image027);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 14: try {
				wallpaperManager.setResource(R.drawable.slide0016_image029);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 15: try {
				wallpaperManager.setResource(R.drawable.slide0017_image031);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 16: try {
				wallpaperManager.setResource(R.drawable.slide0018_image033);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	    case 17: try {
				wallpaperManager.setResource(R.drawable.slide0019_image035);
					break;
				} catch (IOException e) {
					e.printStackTrace();
					break;
				}
        	 }
	}
	/**
	 * Returns the file paths of images in external media storage that pass isValid; the list is
	 * empty when the query gives no cursor or no path matches.
	 */
	private static ArrayList<String> getImagesList(Activity activity, ArrayList<String> lstFilter) {
    	ArrayList<String> lstResultado = new ArrayList<String>();
    	Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.MediaColumns.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID };
		// managedQuery ties the cursor's lifecycle to the activity, so it is not closed here.
		Cursor cursor = activity.managedQuery(uri, projection, null, null, null);

		if (cursor != null) {

			// Only the DATA column, which holds the file path, is read from each row.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);

			while (cursor.moveToNext()) {
				String absolutePathOfImage = cursor.getString(column_index);
				if(isValid(absolutePathOfImage, lstFilter))
				{
					lstResultado.add(absolutePathOfImage);
				}
			}
			return lstResultado;
    	}
		else
			return lstResultado;
    }
	// Extra path filters, one per non-blank line; null when the file cannot be opened.
	private ArrayList<String> getFilters() {
		  ArrayList<String> lstResultado = null;
		  try {
		    // The filter file sits at the root of external storage.
		    File f = new File(Environment.getExternalStorageDirectory()+"/WallpaperFilter.txt");
		    FileInputStream fileIS = new FileInputStream(f);
		    BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));
		    lstResultado = new ArrayList<String>();
		    String readString;
		    // Lines are stored untrimmed, so any leading or trailing spaces become part of the
		    // substring a path must contain.
		    while((readString = buf.readLine())!= null)
		    {
		    	// A blank line would match every path, so it adds no filter.
		    	if(readString.trim().length() > 0)
		    		lstResultado.add(readString);
		    }
		    buf.close();
		    

		  } catch (FileNotFoundException e) {
		    // A missing file leaves lstResultado null; if reading fails partway, the lines read so
		    // far are returned.
		    e.printStackTrace();
		  } catch (IOException e) {
			    e.printStackTrace();
		  }
		  return lstResultado;
	  }
	/**
	 * True when the path contains any filter as a case-sensitive substring; an empty filter list
	 * gives false. For example, "/sdcard/Wallpaper/a.jpg" matches the built-in "Wallpaper".
	 */
	private static boolean isValid(String sFilePath, ArrayList<String> lstFilter) {
		boolean resultado = false;
		for(String sFilter:lstFilter)
		{
			if(sFilePath.contains(sFilter))
			{
				resultado = true;
				break;
			}
		}
		return resultado;
	}
}
