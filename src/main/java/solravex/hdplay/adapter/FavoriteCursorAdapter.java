/*
 * Binds rows of a saved-track cursor into list or grid rows, filling the duration, published date
 * and thumbnail from named columns. newView inflates the layout chosen in the constructor, and
 * bindView fills each row and tags its menu button with the row's cursor position. onClick reads
 * that position back, moves the adapter's cursor to it to rebuild a Track, and opens
 * PlayerToolsActivity marked as a favorite with the playlist name.
 */
package solravex.hdplay.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import solravex.hdplay.Activity.MyApp;
import solravex.hdplay.Activity.PlayerToolsActivity;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.Database.PlaylistDatabase;
import solravex.hdplay.R;
import solravex.hdplay.Activity.BaseActivity;
import solravex.hdplay.util.ThumbnailCache;

public class FavoriteCursorAdapter extends SimpleCursorAdapter implements View.OnClickListener {
	private int layoutRes;
	private ThumbnailCache thumbnails;
	private LayoutInflater inflater;
	private boolean gridMode;
	private String playlistName;
	private Context context;

	public FavoriteCursorAdapter(final FragmentActivity activity, final int layout_ID, final Cursor c,
			final String[] from, final int[] to, final String playlistName) {
		super(activity, layout_ID, c, from, to, 0);

		layoutRes = layout_ID;
		this.playlistName = playlistName;
		context = activity;
		inflater = LayoutInflater.from(context);
		thumbnails = MyApp.getInstance().getThumbnailCache();

		// Any nonzero BaseActivity.layoutIndex means grid mode, which swaps in the grid row
		// layout; super still received the passed layout id, but only newView decides what is
		// inflated.
		gridMode = BaseActivity.layoutIndex != 0;

		if (gridMode){
			layoutRes = R.layout.row_video_grid_mplayer;
		}
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		super.bindView(view, context, cursor);

		final ImageView menuButton = (ImageView) view.findViewById(R.id.menuButton);
		final TextView time = (TextView) view.findViewById(R.id.time);
		final TextView publishedAt = (TextView) view.findViewById(R.id.titlePublishedAt);

		final String stream = cursor.getString(cursor.getColumnIndex("stream"));
		final String type = cursor.getString(cursor.getColumnIndex("type"));
		final String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
		final String trackDuration = cursor.getString(cursor.getColumnIndex("track_duration"));
		final String publishedAtStr = cursor.getString(cursor.getColumnIndex("publishedAt"));

		// The position tag is the only link between a tapped button and its row, because the
		// cursor moves on to other rows while binding.
		menuButton.setTag(cursor.getPosition());
		menuButton.setOnClickListener(this);

		// Rows are recycled, so the duration view is made visible again on every bind.
		time.setVisibility(View.VISIBLE);

		time.setText(trackDuration);

		ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		// Clears any image left on a recycled row. loadThumbnail keeps the old image when the key is
		// already loaded.
		thumbnail.setImageBitmap(null);

		thumbnails.loadThumbnail(stream, thumbnail);
		// Only some row layouts contain the published-date view, so it is filled only when found.
		if (publishedAt != null) {
			publishedAt.setText(publishedAtStr);
		}

	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {

		// With a null root, the row's own layout_width and layout_height attributes are not turned
		// into layout params.
		return inflater.inflate(layoutRes, null);
	}

	@Override
	public void onClick(final View v)
	{
		if (v.getId() == R.id.menuButton)
		{
			final Integer pos = (Integer) v.getTag();
			final Cursor mCursor = getCursor();
			// The cursor is shared with bindView, so it must be moved to the tapped row before
			// trackFromCursor reads it; pos is the value tagged in bindView.
			mCursor.moveToPosition(pos);
			final Track track = PlaylistDatabase.trackFromCursor(mCursor);
			context.startActivity(new Intent(context, PlayerToolsActivity.class).putExtra("EXTRA_TRACK", track).putExtra("EXTRA_IS_FAVORITE", true).putExtra("EXTRA_PLAYLIST_NAME", playlistName));
		}
	}
}
