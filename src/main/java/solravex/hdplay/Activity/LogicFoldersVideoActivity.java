/*
 * Shows the videos in one folder. It reads a Track from the "EXTRA_TRACK" extra, puts the track's
 * title in the header, and places a FolderVideosFragment built from the track's path into the
 * R.id.main container. Tapping the header image closes the screen.
 */
package solravex.hdplay.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.R;
import solravex.hdplay.browse.FolderVideosFragment;

public class LogicFoldersVideoActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView titleImage;
    private Track track;
    private Intent intent;

    /**
     * Replaces whatever fragment is in R.id.main with the given one. A null fragment is ignored,
     * so the screen keeps its current content.
     */
    @Override
    protected void showFragment(Fragment fragment) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main,fragment).commit();

        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titleImage:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_window_mplayer);
        this.intent = getIntent();
        // The caller must supply a Track under "EXTRA_TRACK", because its title and path are read
        // directly below.
        this.track = intent.getParcelableExtra("EXTRA_TRACK");
        titleView = (TextView) findViewById(R.id.title);
        titleImage = (ImageView) findViewById(R.id.titleImage);
        titleImage.setOnClickListener(this);
        this.titleView.setText(this.track.getTitle());
        showFragment(FolderVideosFragment.newInstance(this.track.getPath()));
    }
}
