/*
 * Shows a small window without a title that collects one non-empty name. The create listener
 * either returns the name through setResult and closes, or shows a toast and keeps the window
 * open. Cancel closes without setting a result, so the caller receives Activity's default
 * RESULT_CANCELED.
 */
package solravex.hdplay.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import solravex.hdplay.R;

/**
 * Asks for a playlist name and returns it to the caller as "EXTRA_ALBUM_TITLE", with result code
 * RESULT_OK.
 */
public class LogicMakePlaylistActivity extends Activity {

    private Button createButton;
    private EditText playlistInput;
    private TextView promptView;
    /**
     * Reads the field at click time, so the name is whatever the user has typed when they press
     * create.
     */
    private View.OnClickListener createListener = new View.OnClickListener() {

        public void onClick(View view) {
            String name = playlistInput.getText().toString();
            // Only an empty string is rejected. Any other text, including whitespace, is returned
            // exactly as typed.
            if (name != null && name.length() > 0) {
                Intent intent = new Intent().putExtra("EXTRA_ALBUM_TITLE", name);

                LogicMakePlaylistActivity.this.setResult(RESULT_OK, intent);
                LogicMakePlaylistActivity.this.finish();
                return;
            } else {
                Toast
                        .makeText(LogicMakePlaylistActivity.this, R.string.empty_field, Toast.LENGTH_LONG)
                        .show();
                return;
            }
        }
    };

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The volume keys change media volume while this dialog shows.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // FEATURE_NO_TITLE has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_make_playlist_mplayer);
        // Full width but only as tall as its content, so the window appears as a strip instead of
        // filling the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        promptView = (TextView) findViewById(R.id.prompt);
        playlistInput = (EditText) findViewById(R.id.playlist);
        // The keyboard request is posted 200 ms later rather than made directly, so it runs after
        // the layout set up in this method.
        playlistInput.postDelayed(new Runnable() {

            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(playlistInput, 0);
            }
        }, 200L);
        createButton = (Button) findViewById(R.id.create);
        createButton.setOnClickListener(createListener);
        ((Button) findViewById(R.id.cancel))
                .setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        finish();
                    }
                });
        // The create_playlist string is formatted with an empty argument, so its placeholder is
        // filled with nothing.
        String prompt = String.format(getString(R.string.create_playlist), "");
        promptView.setText(prompt);
    }
}
