/*
 * Static helpers for reading and writing preference ints, formatting sizes, durations and dates
 * for display, and launching content. playTrack chooses between the in-app player and an external
 * viewer. openFile first checks that the path names a readable file and that some app can handle
 * it, and otherwise shows a toast. saveTrackInBackground writes a favorite to the playlist
 * database on a new thread so the caller does not wait.
 */
package solravex.hdplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import solravex.hdplay.Activity.BaseActivity;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Database.PlaylistDatabase;
import solravex.hdplay.Player.VideoPlayerActivity;
import solravex.hdplay.R;

public class Utils
{
	public static int getSharedInt (final Context context, final String key, final int defaultValue)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getInt(key, defaultValue);
	}
	private static Intent createViewIntent(final Context context, final File sourceLocation) {
		final Uri url = Uri.fromFile(sourceLocation);
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The MIME type is guessed from the file name's extension and is null when the extension
		// is not recognised.
		intent.setDataAndType(url, URLConnection.guessContentTypeFromName(url.toString()));
		return intent;
	}

	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		// exp is the largest power of 1024 not above size; for example, 1536 gives exp 1 and "1.5
		// KB", and 5242880 gives exp 2 and "5.0 MB".
		final int exp = (int) (Math.log(size) / Math.log(1024));
		// Index exp-1 picks the prefix letter, from K for exp 1 up to E for exp 6.
		final char pre = "KMGTPE".charAt(exp-1);
		return String.format("%.1f %sB", size / Math.pow(1024, exp), pre);
	}

	public static String toBoldHtml(final Context context, final int id) {
		return "<b>"+context.getString(id)+"</b>";
	}

	public static void restartApp(final Activity ctx) {
		final Intent intent = ctx.getBaseContext().getPackageManager().getLaunchIntentForPackage(ctx.getBaseContext().getPackageName());
		// CLEAR_TOP removes activities above an existing instance of the launch activity in its
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ctx.startActivity(intent);
	}

	public static void putActivityInt(final Activity ctx, final String key, final int value) {
		// getPreferences is scoped to this activity's class, so only that activity reads the value
		// back.
		final SharedPreferences settings = ctx.getPreferences(Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * With mainVideoViewer set, the track opens in the in-app player as a one-item list at
	 * position 0. Otherwise the path from track.getPath() is handed to another app through openFile.
	 */
	public static void playTrack(final Activity ctx, final Track track, final boolean fromLastView)
	{
		if (BaseActivity.mainVideoViewer)
		{
			final ArrayList <Track> tracks = new ArrayList<Track>();
			track.setResolution("600_300");
			tracks.add(track);
			ctx.startActivity(new Intent(ctx, VideoPlayerActivity.class).putParcelableArrayListExtra("EXTRA_VIDEOS", tracks).putExtra("EXTRA_POSITION", 0).putExtra("EXTRA_FROM_LAST_VIEW", fromLastView));
		} else
		{
			Utils.openFile(ctx, track.getPath());
		}
	}

	public static void openFile(final Context context, final String path) {
		// A null or empty path shows the not-found message without touching the filesystem.
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT).show();
			return;
		}
		final File file = new File(path);
		final Toast msg;
		// Checks run in order: existence, readability, then a handling app. Each failure picks one
		// toast shown at the end, while a successful launch returns without any toast.
		if (!file.exists()) {
			msg = Toast.makeText(context, R.string.msg_file_not_found, Toast.LENGTH_SHORT);
		} else if (!file.canRead()) {
			msg = Toast.makeText(context, R.string.msg_cannot_open_file, Toast.LENGTH_SHORT);
		} else {
			final Intent intent = createViewIntent(context, file);
			if (!hasActivityFor(context, intent)) {
				msg = Toast.makeText(context, R.string.msg_no_app_to_launch_file, Toast.LENGTH_SHORT);
			} else {
				context.startActivity(intent);
				return;
			}
		}
		msg.show();
	}

	public static void saveTrackInBackground(final Context context, final Track track) {
		if (track != null) {
			(new Thread (new Runnable() {
				@Override
				public void run() {
					try {
						PlaylistDatabase.addFavorite(context, track);
					} catch (final Exception e){
						e.printStackTrace();
					}
				}
			})).start();
		}
	}

	public static boolean hasActivityFor(final Context context, final Intent intent) {
		final PackageManager manager = context.getPackageManager();
		final List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
		// An empty result means no installed activity accepts the intent.
		return infos.size() > 0;
	}

	/**
	 * For example, 3725 s gives hour 1, minute 2 and second 5, so "1:02:05". Under an hour the
	 * hour part is left out, so 95 gives "01:35".
	 */
	public static String formatDuration(final long sec) {
		final StringBuilder durationFormatBuilder = new StringBuilder();
		final int second = (int) sec;
		final int hour = second / 3600;
		final int residue = second - hour * 3600;
		final int minute = residue / 60;
		final int res = residue - minute * 60;
		if (hour > 0)
			durationFormatBuilder.append(String.valueOf(hour)).append(":");
		return durationFormatBuilder.append((minute < 10 ? "0" + minute : minute + "")).append(":").append((res < 10 ? "0" + res : res + "")).toString();
	}

	public static String formatDate(final long timestamp)
	{
		// The timestamp is in seconds and is scaled to milliseconds. The date is always printed in
		// UTC as yyyy-MM-dd, so it can differ from the local calendar day.
		final Date date = new Date(timestamp * 1000);

		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

		return sdf.format(date);
	}
}
