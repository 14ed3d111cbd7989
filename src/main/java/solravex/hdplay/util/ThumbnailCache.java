/*
 * Shows video thumbnails from PNG files in the app-private "covers" directory, naming each file
 * from the hash of its stream path. loadThumbnail maps a path to that name, and loadCachedImage
 * has Picasso load the file into the view or shows a shared placeholder bitmap. cacheFileName and
 * cacheFileFor give the location a thumbnail must have for these loads to find it.
 */
package solravex.hdplay.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import solravex.hdplay.R;

public class ThumbnailCache {
	private ConcurrentHashMap<String, Object> loadedKeys;
	private Bitmap placeholderBitmap;
	private Context context;
	/**
	 * Static, so every construction resets the shared options to 32-bit colour without dithering.
	 */
	public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private File cacheDir;

	public ThumbnailCache(Context context) {
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		decodeOptions.inDither = false;
		loadedKeys = new ConcurrentHashMap<String, Object>();
		this.context = context;
		Resources res = context.getResources();
		placeholderBitmap = BitmapFactory.decodeResource(res,
				R.drawable.drop_shadow_image, decodeOptions);
		cacheDir = context.getDir("covers", Context.MODE_PRIVATE);
	}

	public ConcurrentHashMap<String, Object> getLoadedKeys() {
		return loadedKeys;
	}

	public static String cacheFileName(final String stream) {
		// Paths with equal String hash codes map to the same file name, and a null stream throws a
		// NullPointerException.
		return "video_" + stream.hashCode() + ".png";
	}


	public void loadThumbnail(final String stream, final ImageView imageView) {
		loadCachedImage(cacheFileName(stream), imageView);
	}

	public File cacheFileFor(String fileName) {
		return new File(cacheDir, fileName);
	}

	/**
	 * A key already present in loadedKeys skips loading, and this class never adds keys itself. A
	 * missing or unreadable file cancels any load still under way for the ImageView and shows the
	 * placeholder.
	 */
	public void loadCachedImage(final String fileName, final ImageView imageView) {
		if (loadedKeys.containsKey(fileName)) {
			return;
		}
		final File coverFile = cacheFileFor(fileName);
		if (coverFile.exists() && coverFile.canRead()) {
			// The absolute path is turned into a file URI for Picasso.
			Picasso.with(context).load("file:///" + coverFile.getAbsolutePath()).into(imageView);
		} else {
			Picasso.with(context).cancelRequest(imageView);
			imageView.setImageBitmap(placeholderBitmap);
		}
	}
}
