// Stand-in for the support library's Fragment (not on Maven Central), which Glide 3 names in its API; the app uses no support fragments.
package android.support.v4.app;

public class Fragment {
}
