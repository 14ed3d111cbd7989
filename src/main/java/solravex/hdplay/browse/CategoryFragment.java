/*
 * Shows a category picker above a folder video list. onCreateView inflates the layout and starts a
 * loader that returns the set of bucket names, and a null result is ignored. When buckets arrive,
 * populateCategories builds categoryNames as the "all" string followed by each bucket. It then
 * opens FolderVideosFragment for the first name in the main layout, records index 0 under
 * SPINNER_POSITION_CATEGORIES and sets the title. The settings button pops up a menu whose item
 * ids are indexes into categoryNames, and picking one repeats those three steps for that name.
 */
package solravex.hdplay.browse;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

import solravex.hdplay.R;
import solravex.hdplay.Database.loader.BucketLoaders;
import solravex.hdplay.util.Utils;

public class CategoryFragment extends BaseMediaFragment {

	/**
	 * Fixed for every instance, so initLoader on the activity's LoaderManager reconnects to an
	 * existing loader with this id instead of creating a new one.
	 */
	private final static int categoryLoaderId = "MainCategories".hashCode();
	private HashSet<String> categories = new HashSet<String>();
	private LoaderManager.LoaderCallbacks<HashSet<String>> categoryCallbacks = new LoaderManager.LoaderCallbacks<HashSet<String>>() {

		@Override
		public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
			return BucketLoaders.createBucketLoader(getActivity()
					.getApplicationContext());
		}

		@Override
		public void onLoadFinished(Loader<HashSet<String>> loader,
				HashSet<String> buckets) {
			if (buckets != null) {
				onCategoriesLoaded(loader, buckets);
			}
		}

		private void onCategoriesLoaded(Loader<HashSet<String>> loader, HashSet<String> buckets) {
			categories = buckets;
			populateCategories(buckets);
		}

		@Override
		public void onLoaderReset(Loader<HashSet<String>> loader) {
		}

	};

	private void populateCategories(HashSet<String> buckets) {
		categoryNames.add(getString(R.string.all));
			// HashSet iteration order is not defined, so the order of bucket names after the "all"
			// entry can vary between loads.
			for (String bucket : buckets) {
				categoryNames.add(bucket);
			}
		String name = categoryNames.get(0);
		showInMainLayout(FolderVideosFragment.newInstance(name));
		Utils.putActivityInt(getActivity(), "SPINNER_POSITION_CATEGORIES", 0);
		titleView.setText(name);

		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContextThemeWrapper ctw = new ContextThemeWrapper(getContext(), R.style.PopupMenu);
				PopupMenu menu = new PopupMenu(ctw, v);
				for (int i = 0; i < categoryNames.size(); i++) {
					// Item id i is the list index, which the click handler uses to look the name
					// back up.
					menu.getMenu().add(0, i, 0, categoryNames.get(i));
				}
				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						String name = categoryNames.get(item.getItemId());
						showInMainLayout(FolderVideosFragment.newInstance(name));
						Utils.putActivityInt(getActivity(), "SPINNER_POSITION_CATEGORIES", item.getItemId());
						titleView.setText(name);
						return false;
					}
				});
				menu.show();
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_all_videos, container, false);
		titleView = (TextView) rootView.findViewById(R.id.txt_title);
		settingsButton = (ImageView) rootView.findViewById(R.id.btn_settings);
		// forceLoad starts a load right away instead of relying on the loader to begin on its own.
		getActivity().getLoaderManager().initLoader(categoryLoaderId, savedInstanceState, categoryCallbacks).forceLoad();
		return rootView;
	}
	
	public final int layoutType = 1;
	final ArrayList<String> categoryNames = new ArrayList<String>();

	View rootView;
	TextView titleView;
	ImageView settingsButton;

}
