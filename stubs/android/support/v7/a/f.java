package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's activity base, under the shrunk name the app calls. It hands
 * on to the platform Activity.
 */
public class f extends Activity {

    /** The fragment manager. */
    public FragmentManager e() {
        return new FragmentManager(getFragmentManager());
    }

    /** Makes the toolbar this activity's action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }
}
