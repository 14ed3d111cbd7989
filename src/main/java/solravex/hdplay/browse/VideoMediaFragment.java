/*
 * Shows the MediaStore external videos in an AbsListView and serves as the base for
 * FolderVideosFragment and SortedVideosFragment, which override createCursorLoader to filter or
 * sort. onCreateView inflates getListLayout(), finds R.id.grid and calls setupAdapter.
 * setupAdapter attaches an empty MediaCursorAdapter and restarts the loader with this fragment as
 * callbacks.
 */
package solravex.hdplay.browse;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import solravex.hdplay.R;
import solravex.hdplay.adapter.MediaCursorAdapter;

public class VideoMediaFragment extends CursorListFragment {
	protected static int videoMediaKey;

	static {
		videoMediaKey = "VideoMedia".hashCode();
	}

	/**
	 * One id shared by all instances and subclasses, so restartLoader replaces the loader of an
	 * earlier setup instead of leaving it running.
	 */
	private int nextLoaderId() {
		return videoMediaKey;
	}

	protected void setupAdapter() {
		String[] PROJECTION = { MediaStore.Video.Media.TITLE };
		int[] VIEWS = {R.id.title};
		// The adapter starts with no cursor; its rows arrive once the loader delivers a result.
		adapter = new MediaCursorAdapter(getActivity(), R.layout.adapter_all_video_list, null, PROJECTION, VIEWS);
		listView.setAdapter(adapter);
		getActivity().getLoaderManager().restartLoader(nextLoaderId(), null, this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the adapter's Cursor at that row. It goes to playVideo with true,
				// where RecentFragment passes false.
				Cursor cursor = (Cursor) parent
						.getItemAtPosition(position);
				playVideo(getActivity(), cursor, position, true);
			}
		});

	}

	@Override
	protected Loader<Cursor> createCursorLoader(int id, Bundle args) {

		// No selection or sort order: every external video, in the provider's default order.
		return new CursorLoader(getActivity(),
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
					null, null,  null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(getListLayout(), container, false);

		listView = (AbsListView) v.findViewById(R.id.grid);
		setupAdapter();
		return v;
	}
}
