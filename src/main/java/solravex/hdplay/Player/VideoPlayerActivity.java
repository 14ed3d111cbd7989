/*
 * Builds the player from the intent's track list and start index and sends every change of video
 * through play, which records the index, highlights that row in the list and starts the file at
 * the track's path. A tap on a row and the end of a video both call play; the end does so only
 * when switching is on and another track follows.
 */
package solravex.hdplay.Player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;

import solravex.hdplay.Activity.BaseActivity;
import solravex.hdplay.Controller.model.Track;
import solravex.hdplay.R;
import solravex.hdplay.adapter.TrackListAdapter;

/**
 * Plays the Track at "EXTRA_POSITION" of the "EXTRA_VIDEOS" list, with the whole list below the
 * video. With BaseActivity.switchToNextVideo set, a finished video moves on to the next one.
 */
public class VideoPlayerActivity extends Activity {

    private ArrayList<Track> videos;
    /**
     * Index in videos of the track now playing; the completion listener plays the one after it.
     */
    private int position;
    private VideoView videoView;
    private TrackListAdapter adapter;

    /**
     * index must lie within videos; the adapter is updated in the same call that starts the video,
     * so the highlighted row and the playing file stay in step.
     */
    private void play(int index) {
        position = index;
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
        videoView.setVideoPath(videos.get(index).getPath());
        videoView.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once when the screen is created, so a later change to the setting applies only to
        // the next player.
        if (BaseActivity.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(R.layout.activity_video_player);
        videos = getIntent().getParcelableArrayListExtra("EXTRA_VIDEOS");
        videoView = (VideoView) findViewById(R.id.video);
        videoView.setMediaController(new MediaController(this));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With three tracks, finishing index 2 fails 2 + 1 < 3, so playback stays on the
                // last video.
                if (BaseActivity.switchToNextVideo && position + 1 < videos.size()) {
                    play(position + 1);
                }
            }
        });
        adapter = new TrackListAdapter(this, videos);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                play(index);
            }
        });
        // Falls back to the first track when the extra is missing; the adapter has to be set up
        // before this call, since play uses it.
        play(getIntent().getIntExtra("EXTRA_POSITION", 0));
    }
}
