/*
 * Launch screen. It goes full screen, wires the all-videos image button, and asks with request
 * code 100 for any listed permission not yet granted. Tapping the button starts loading an
 * interstitial ad and opens Logic_AllvideosActivity with "value" 0, which selects the all-videos
 * fragment there. The ad is shown from its own listener once it has loaded.
 */
package solravex.hdplay.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import solravex.hdplay.R;

public class MainActivity extends Activity implements View.OnClickListener {

    public final int viewModeList = 2;
    public final int viewModeGrid = 3;
    public final int viewModeFolder = 4;
    ImageView allVideosButton;
    /**
     * Each entry is checked in checkPermissions, and only the ones not yet granted go into the
     * request.
     */
    String[] permissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.RECORD_AUDIO
    };
    private InterstitialAd interstitialAd;

    /**
     * Collects every permission that is not granted and, if there are any, asks for them all in
     * one dialog with code 100 and returns false. It returns true only when all seven are already
     * granted. For example, if storage is granted but camera is denied, camera is included in the
     * request.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {

            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);

            return false;
        }
        return true;
    }

    /**
     * Looks up the all-videos button and registers this activity as its click listener, which
     * onClick then dispatches on by view id.
     */
    public void initViews() {
        allVideosButton = (ImageView) findViewById(R.id.allvideos);
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        allVideosButton.setOnClickListener(this);
    }

    /**
     * Builds a new interstitial using the ad unit id from R.string.full and starts loading it. The
     * ad is shown from onAdLoaded as soon as it arrives.
     */
    public void loadInterstitial() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(getResources().getString(R.string.full));


        AdRequest adRequest = new AdRequest.Builder().build();

        this.interstitialAd.loadAd(adRequest);

        this.interstitialAd.setAdListener(new AdListener() {


            public void onAdLoaded() {
                super.onAdLoaded();
                MainActivity.this.interstitialAd.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Only R.id.allvideos is handled, and clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.allvideos:
               loadInterstitial();
                intent = new Intent(this, Logic_AllvideosActivity.class);
                // Value 0 makes Logic_AllvideosActivity choose AllVideosFragment.
                intent.putExtra("value", 0);
                startActivity(intent);
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logic_common_activity_main);
        initViews();

        // Runs on every onCreate, so a recreated activity asks again for anything still denied.
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Responds only to request code 100, the code checkPermissions uses.
        switch (requestCode) {
            case 100: {
                if (grantResults.length > 0) {
                    int cameraPermission = grantResults[0];
                }
            }
        }
    }
}
