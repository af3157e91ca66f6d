// Stand-in for the support library's FragmentActivity (not on Maven Central), which Glide 3 names in its API; no activity of the app extends it.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
