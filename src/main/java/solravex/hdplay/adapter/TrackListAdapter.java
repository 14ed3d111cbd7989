/*
 * Shows a list of Track objects as rows with a title, a thumbnail and a play marker. The
 * constructor adds the given tracks into the ArrayAdapter's own storage, and getView reads rows
 * back through getItem. Only the row whose position equals selectedPosition, as set by
 * setSelectedPosition, shows the marker.
 */
package solravex.hdplay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import solravex.hdplay.Activity.MyApp;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.R;
import solravex.hdplay.util.ThumbnailCache;

public class TrackListAdapter extends ArrayAdapter<Track>
{
	protected MyApp app;
	private ThumbnailCache thumbnails;
	/**
	 * getView reads rows through getItem from the adapter's storage, not from this field.
	 */
	private ArrayList <Track> tracks;
	/**
	 * Starts at 0, so the first row shows the play marker until another position is set.
	 */
	private int selectedPosition;
	protected LayoutInflater inflater;
	private Context context;
	private int rowLayout = R.layout.row_track_list_video_mplayer;

	public TrackListAdapter(final Context context, final ArrayList <Track> tracks)
	{
		// Resource 0 is never inflated, because getView inflates rowLayout itself.
		super(context, 0);
		this.context = context;
		this.tracks = tracks;
		inflater = LayoutInflater.from(context);
		app = MyApp.getInstance();
		thumbnails = app.getThumbnailCache();
		addAll(tracks);
	}


	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSelectedPosition(final int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		final View view;
		final TrackViewHolder holder;

		// inflate a new row or reuse the recycled one
		if (convertView == null) {
			view = inflater.inflate(rowLayout, parent, false);
			holder = new TrackViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.thumbnailView = (ImageView) view.findViewById(R.id.image);
			holder.playView = (ImageView) view.findViewById(R.id.play);
			// The holder is stored on the row so a recycled row skips the findViewById lookups.
			view.setTag(holder);
		} else {
			// the getTag returns the viewHolder object set as a tag to the view
			view = convertView;
			holder = (TrackViewHolder) view.getTag();
		}

		final Track track = getItem(position);
		holder.titleView.setText(track.getTitle());
		thumbnails.loadThumbnail(track.getPath(), holder.thumbnailView);

		// The marker is set or cleared on every bind, so a recycled row never keeps a marker from
		// the position it showed before.
		if (getSelectedPosition() == position) {
			holder.playView.setVisibility(View.VISIBLE);
		} else {
			holder.playView.setVisibility(View.GONE);
		}

		return view;
	}

	private static class TrackViewHolder {
		private TextView titleView;
		private ImageView thumbnailView;
		private ImageView playView;
	}
}
