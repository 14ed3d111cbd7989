/*
 * Lists the videos of one MediaStore bucket, named by the string given to newInstance; a name
 * equal to the R.string.all text lists every external video instead. The name goes from
 * newInstance into the arguments, onCreate reads it back, and createCursorLoader builds the query
 * from it.
 */
package solravex.hdplay.browse;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import solravex.hdplay.R;

public class FolderVideosFragment extends VideoMediaFragment {
	private String bucketName;
	private String allLabel;

	public static FolderVideosFragment newInstance(String bucketName) {
		Bundle args = new Bundle();
		args.putString("EXTRA_ID", bucketName);
		FolderVideosFragment fragment = new FolderVideosFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected Loader<Cursor> createCursorLoader(int id, Bundle args) {

		String SELECTION = null;
		String[] SELECTION_ARG = null;
		// The comparison uses the localised all label, so a bucket whose name matches that text
		// also lists every video.
		if (!allLabel.equals(bucketName)) {
			SELECTION = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			SELECTION_ARG = new String[]{bucketName};
		}
		return new CursorLoader(getActivity(),
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
				SELECTION, SELECTION_ARG,  null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields are read by createCursorLoader, so they are set before super.onCreate runs.
		this.bucketName = getArguments().getString("EXTRA_ID");
		this.allLabel = getString(R.string.all);
		super.onCreate(savedInstanceState);
	}
}
