/*
 * Shows the videos of a SortedVideosFragment in a sort order picked from a popup menu, replacing
 * that child view each time the order changes. onCreateView wires the settings button and then
 * starts on sort index 0. Each menu choice builds a new SortedVideosFragment with an index from 0
 * to 7, hands it to showInMainLayout and records the same index under "SPINNER_POSITION_SORT". The
 * showInContainer override places a given fragment into the activity's R.id.mainLayout.
 */
package solravex.hdplay.browse;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import solravex.hdplay.R;
import solravex.hdplay.util.Utils;

public class AllVideosFragment extends BaseMediaFragment {

    private static final int categoriesKey = "MainCategories".hashCode();

    /**
     * Expects v to contain R.id.btn_settings, since the listener is set on the found view without
     * a null check. The popup is built anew on every click, anchored to the tapped view.
     */
    private void initSortButton(View v) {
        TextView textTitle = (TextView) v.findViewById(R.id.txt_title);
        ImageView btnSettings = (ImageView) v.findViewById(R.id.btn_settings);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapper gives the popup R.style.PopupMenu without changing the theme of the
                // fragment's own views.
                ContextThemeWrapper ctw = new ContextThemeWrapper( getContext(), R.style.PopupMenu);
                PopupMenu menu = new PopupMenu(ctw, v);
                menu.getMenuInflater().inflate(R.menu.sort_all_video, menu.getMenu());
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Fragment fragment = null;
                        // Each menu id maps to the index that
                        // SortedVideosFragment.createCursorLoader understands. For example,
                        // date_added_new gives 2, which sorts by DATE_ADDED DESC so the newest
                        // videos come first. The stored number always equals the shown order. An
                        // id not listed here leaves both the screen and the stored value
                        // unchanged.
                        switch (item.getItemId()){
                            case R.id.name_asce:
                                fragment = SortedVideosFragment.newInstance(0);
                                showInMainLayout(fragment);
                                Utils.putActivityInt(getActivity(),"SPINNER_POSITION_SORT",0);
                                break;
                            case R.id.name_dece:
                                fragment = SortedVideosFragment.newInstance(1);
                                showInMainLayout(fragment);
                                Utils.putActivityInt(getActivity(),"SPINNER_POSITION_SORT",1);
                                break;
                            case R.id.date_added_new:
                                fragment = SortedVideosFragment.newInstance(2);
                                showInMainLayout(fragment);
                                Utils.putActivityInt(getActivity(),"SPINNER_POSITION_SORT",2);
                                break;
                            case R.id.date_added_old:
                                fragment = SortedVideosFragment.newInstance(3);
                                showInMainLayout(fragment);
                                Utils.putActivityInt(getActivity(),"SPINNER_POSITION_SORT",3);
                                break;
                            case R.id.duration_short:
                                fragment = SortedVideosFragment.newInstance(4);
                                showInMainLayout(fragment);
                                Utils.putActivityInt(getActivity(),"SPINNER_POSITION_SORT",4);
                                break;
                            case R.id.duration_long:
                                fragment = SortedVideosFragment.newInstance(5);
                                showInMainLayout(fragment);
                                Utils.putActivityInt(getActivity(),"SPINNER_POSITION_SORT",5);
                                break;
                            case R.id.size_small:
                                fragment = SortedVideosFragment.newInstance(6);
                                showInMainLayout(fragment);
                                Utils.putActivityInt(getActivity(),"SPINNER_POSITION_SORT",6);
                                break;
                            case R.id.size_large:
                                fragment = SortedVideosFragment.newInstance(7);
                                showInMainLayout(fragment);
                                Utils.putActivityInt(getActivity(),"SPINNER_POSITION_SORT",7);
                                break;
                        }

                        // Returning false reports the click as not consumed; all the work has
                        // already been done in the switch.
                        return false;
                    }
                });
                menu.show();
            }
        });
    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all_videos, container, false);
        initSortButton(v);

        // A new view always opens on title ascending (index 0) and resets the stored position to
        // match, whatever was chosen before.
        Fragment firstFragment = SortedVideosFragment.newInstance(0);
        showInMainLayout(firstFragment);
        Utils.putActivityInt(getActivity(),"SPINNER_POSITION_SORT",0);
        return v;
    }

    @Override
    protected void showInContainer(Fragment fragment) {

        // A null fragment is ignored. Otherwise the fragment replaces whatever is in
        // R.id.mainLayout, through the activity's fragment manager rather than this fragment's
        // child manager.
        if (fragment != null) {

            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, fragment).commit();
        }
    }

}
