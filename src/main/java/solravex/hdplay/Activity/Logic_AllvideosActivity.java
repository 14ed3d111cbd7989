/*
 * Full-screen host that starts MyService and shows one browse fragment chosen by the integer
 * "value" extra: 0 shows all videos, 1 categories, 2 recent and 3 favorites. The extra defaults to
 * 0 when it is absent, so a plain launch shows all videos.
 */
package solravex.hdplay.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import solravex.hdplay.Controller.service.MyService;
import solravex.hdplay.R;
import solravex.hdplay.browse.AllVideosFragment;
import solravex.hdplay.browse.CategoryFragment;
import solravex.hdplay.browse.FavoriteFragment;
import solravex.hdplay.browse.RecentFragment;

public class Logic_AllvideosActivity extends FragmentActivity {

    Fragment fragment = null;
    int fragmentType;

    private void selectFragment() {
        // Any value outside 0–3 leaves fragment null. For example, with value 5 showFragment does
        // nothing and the container stays empty.
        switch (fragmentType) {
            case 0:
                fragment = new AllVideosFragment();
                break;
            case 1:
                fragment = new CategoryFragment();
                break;
            case 2:
                fragment = new RecentFragment();
                break;
            case 3:
                fragment = new FavoriteFragment();
                break;

        }
        showFragment(fragment);
    }

    protected void showFragment(Fragment fragment) {
        if (fragment != null) {


            // replace removes any fragment already in R.id.container, so only the chosen browse
            // fragment is shown.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for this window. It is set before the content view
        // is attached.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_logic__allvideos);

        // MyService is started on every creation of this activity. Calling startService on a
        // service that is already running only delivers another start command.
        Intent i = new Intent(this, MyService.class);
        startService(i);
        Intent intent = getIntent();
        fragmentType = intent.getIntExtra("value", 0);
        selectFragment();


    }
}
