package android.support.v7.a;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for the support library's activity under its shrunk name (AppCompat is not served as a
 * jar): support-v4's FragmentActivity, with nothing added.
 */
public class b extends FragmentActivity {
}
