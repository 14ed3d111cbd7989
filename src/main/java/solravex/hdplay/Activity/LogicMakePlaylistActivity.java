package solravex.hdplay.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import solravex.hdplay.R;

/**
 * Asks for a playlist name and returns it to the caller as "EXTRA_ALBUM_TITLE", with result code
 * -1 (RESULT_OK).
 */
public class LogicMakePlaylistActivity extends Activity {

    private Button createButton;
    private EditText playlistInput;
    private TextView promptView;
    private android.view.View.OnClickListener createListener = new android.view.View.OnClickListener() {

        public void onClick(View view) {
            String s = playlistInput.getText().toString();
            // Only a non-empty name is returned. An empty one shows a toast and keeps the dialog
            // open.
            if (s != null && s.length() > 0) {
                Intent intent = (new Intent()).putExtra("EXTRA_ALBUM_TITLE", s);

                LogicMakePlaylistActivity.this.setResult(-1, intent);
                LogicMakePlaylistActivity.this.finish();
                return;
            } else {
                Toast
                        .makeText(LogicMakePlaylistActivity.this, R.string.empty_field, 1)
                        .show();
                return;
            }
        }
    };

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys change media volume while this dialog
        // shows.
        setVolumeControlStream(3);
        // Feature 1 (no title) has to be requested before setContentView, or Android throws.
        requestWindowFeature(1);
        setContentView(R.layout.activity_make_playlist_mplayer);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        getWindow().setLayout(-1, -2);
        promptView = (TextView) findViewById(R.id.prompt);
        playlistInput = (EditText) findViewById(R.id.playlist);
        // The keyboard request is delayed 200 ms so the field is attached and focusable when it
        // arrives.
        playlistInput.postDelayed(new Runnable() {

            public void run() {
                ((InputMethodManager) getSystemService("input_method")).showSoftInput(playlistInput, 0);
            }
        }, 200L);
        createButton = (Button) findViewById(R.id.create);
        createButton.setOnClickListener(createListener);
        ((Button) findViewById(R.id.cancel))
                .setOnClickListener(new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        finish();
                    }
                });
        String s = String.format(getString(R.string.create_playlist), new Object[]{""});
        promptView.setText(s);
    }
}
