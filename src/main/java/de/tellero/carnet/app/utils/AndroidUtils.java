/*
 * Static helpers that wrap Android framework calls for the rest of the app: keyboard control,
 * display size, API-level checks, GPS and network state, launching system settings and external
 * apps through intents, resource lookup by name, and asset file access. Most launchers build an
 * Intent and pass it to Context.startActivity, and many catch ActivityNotFoundException and log it
 * through L instead of letting it propagate. The only mutable shared state is the static device
 * name provider, which getDeviceName consults on every call. Methods marked here as null-tolerant
 * return early or return a fixed value on a null Context; the others expect a non-null Context.
 */
package de.tellero.carnet.app.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.state.Stage;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

@SuppressWarnings("unused")
public class AndroidUtils {

    /**
     * Resource type names passed to Resources.getIdentifier by the name-based lookups near the end
     * of the class.
     */
    private static final String STRING = "string";
    private static final String DRAWABLE = "drawable";

    /**
     * Process-wide and shared by all callers; while it is null, getDeviceName reports Build.MODEL.
     */
    private static DeviceNameProvider deviceNameProvider;

    /**
     * Replaces any earlier provider, so the last caller wins; passing null restores the
     * Build.MODEL behaviour.
     */
    public static void setDeviceNameProvider(final DeviceNameProvider deviceNameProvider) {
        AndroidUtils.deviceNameProvider = deviceNameProvider;
    }

    /**
     * Falls back to Build.MODEL in three cases: no provider is set, the provider returns null, or
     * the provider throws (the exception is logged).
     */
    public static String getDeviceName() {
        if (deviceNameProvider == null) {
            return Build.MODEL;
        }
        try {
            final String deviceName = deviceNameProvider.provideDeviceName();
            return deviceName == null ? Build.MODEL : deviceName;
        }
        catch (Exception e) {
            L.e(e, "Could not provide device name.");
            return Build.MODEL;
        }
    }

    public static void closeKeyboard(Context context, View view) {
        // A null window token means the view is not attached to a window, so there is nothing the
        // input method could hide.
        if ((context == null) || (view == null) || (view.getApplicationWindowToken() == null)) {
            return;
        }
        try {
            // Any failure here, including a missing service, is logged and swallowed rather than
            // thrown to the caller.
            final InputMethodManager input = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            input.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        } catch (Exception e) {
            L.e(e);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if ((context == null) || (view == null) || (view.getApplicationWindowToken() == null)) return;

        final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        // SHOW_FORCED asks the input method to open the keyboard even when it would not open on
        // its own.
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static boolean isKeyboardVisible(Context context) {
        if (context == null) {
            return false;
        }
        try {
            final InputMethodManager input = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
            // isAcceptingText reports whether a text editor is connected to the input method, and
            // that is used here as the sign that the keyboard is showing.
            return input.isAcceptingText();
        } catch (Exception e) {
            L.e(e);
        }
        return false;
    }

    public static Uri getUriFromDrawableSource(Context context, int resourceId) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                + context.getResources().getResourcePackageName(resourceId)
                + '/' + context.getResources().getResourceTypeName(resourceId) + '/'
                + context.getResources().getResourceEntryName(resourceId));
    }

    public static int getRealDisplayHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // getRealSize gives the full physical display size, which can be larger than the
            // height reported by the resource metrics.
            display.getRealSize(size);
            return size.y;
        }
        // Used only when no WindowManager is available, so the result then comes from the resource
        // display metrics.
        return getDisplayHeight(context);
    }

    private static int getDisplayHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    public static boolean isMinimumAndroidVersionQ() {
        return isMinimumAndroidVersion(Build.VERSION_CODES.Q);
    }

    public static boolean isMinimumAndroidVersionP() {
        return isMinimumAndroidVersion(Build.VERSION_CODES.P);
    }

    public static boolean isMinimumAndroidVersionM() {
        return isMinimumAndroidVersion(Build.VERSION_CODES.M);
    }

    public static boolean isMinimumAndroidVersionLollipop() {
        return isMinimumAndroidVersion(Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * Compares the running SDK level to the given level; on a device at API 29,
     * isMinimumAndroidVersion(Build.VERSION_CODES.Q) is true and any higher level gives false.
     */
    public static boolean isMinimumAndroidVersion(int apiLevel) {
        return (Build.VERSION.SDK_INT >= apiLevel);
    }

    public static boolean isGPSEnabled(Context context) {
        // Returns false when either the context or the location service is missing.
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            // A null context or a missing connectivity service counts as network available; only
            // an actual NetworkInfo lookup can report offline.
            return true;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return true;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Requires an active network that is both available and connected; no active network gives
        // false.
        return ((activeNetwork != null) && activeNetwork.isAvailable() && activeNetwork.isConnected());
    }

    public static void openAppSettingsScreen(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
        // start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI naming this app's own package, so the details screen opens for this app.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static void openAppHotSpotSettings(Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Targets the system settings tethering activity by explicit class name, so the screen
        // opens only where that component exists; if it is missing, the exception is logged.
        final ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
        intent.setComponent(cn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            L.e(e);
        }
    }

    public static void openLocationSourceSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public static void openSystemSettingsScreen(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    public static void openSecuritySettingsScreen(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_SECURITY_SETTINGS);
        context.startActivity(intent);
    }

    public static void openAppNotificationSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        // Identifies this app by package name and uid so the settings screen can show its
        // notification options.
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            L.e(e);
        }
    }

    public static void openCalendarEventById(final Context context, final String eventId) {
        String action;
        Uri uri;
        try {
            action = Intent.ACTION_VIEW;
            // A numeric id opens that event: for "42", the events content URI gets /42 appended.
            // Long.parseLong also throws NumberFormatException for null.
            uri = ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, Long.parseLong(eventId));
        }
        catch (final NumberFormatException e) {
            // When the id is not numeric, the method opens the calendar's events URI for editing
            // instead of viewing one event.
            action = Intent.ACTION_EDIT;
            uri = Uri.parse("content://com.android.calendar/events/");
        }

        final Intent intent = new Intent(action)
                .setData(uri)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            L.e(e);
        }
    }

    public static void openEmailApp(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            L.e("Unable to start open-email-client intent! " + e);
        }
    }

    public static void openEmailApp(final Context context, final String emailAddress) {
        openEmailApp(context, emailAddress, null, null);
    }

    public static void openPhoneCallApp(final Context context, final String number) {
        // Clean phone number by removing all non-numeric, non-+ signs and whitespace characters
        String phoneNumber = number.replaceAll("[^0-9+]|\\s", "");

        // ACTION_DIAL only fills in the dialer and does not place the call; for example, "+49 (0)
        // 123-45" is dialled as "+49012345".
        final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));

        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            L.e("Unable to start open-phone-call-client intent! " + e);
        }
    }

    public static void openEmailApp(final Context context, final String emailAddress,
                                    @Nullable final String subject, @Nullable final String text) {

        final Intent intent = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: with ACTION_SENDTO limits the choice to email apps, and the recipient is
        // passed separately in EXTRA_EMAIL.
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});

        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }

        // Resolving first avoids ActivityNotFoundException: when no app can handle the intent, the
        // method only logs.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            L.e("Unable to start email intent!");
        }
    }

    public static void shareSimpleTextMessage(final Context context, final String text) {

        // Wraps the plain-text share intent in a chooser titled by a string resource, so the user
        // always picks the target app.
        final Intent intent = Intent.createChooser(getShareIntent(text), context.getString(R.string.Splitview_Text_Share));

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            L.e("Unable to start messenger intent!");
        }
    }

    public static void openExternalLink(final Context context, final Uri uri) {
        if (uri == null) {
            return;
        }
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (final ActivityNotFoundException e) {
            L.e(e);
        }
    }

    public static void openExternalLink(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        final boolean isHttp = url.startsWith("http://");
        final boolean isHttps = url.startsWith("https://");

        final String fixedUrl;
        if (isHttp || isHttps) {
            fixedUrl = url;
        } else {
            fixedUrl = "http://" + url;
        }

        openExternalLink(context, Uri.parse(fixedUrl));
    }

    public static void shareToExternalApp(final Context context, final String name, final String address) {
        final String content = getShareContent(name, address);
        final String noContentFound;
        try {
            final Intent share = Intent.createChooser(getShareIntent(content), context.getString(R.string.Splitview_Text_Share));
            // Reads the inner share intent back out of the chooser's extras so that the shared
            // text can be logged.
            final Intent thisIntent = (Intent) share.getExtras().get(Intent.EXTRA_INTENT);
            // The text is name and address joined by a newline; the newline is turned into a space
            // for the log line only, and the shared text keeps it.
            noContentFound = thisIntent.getStringExtra(Intent.EXTRA_TEXT).replace("\n", " ");

            L.d("User shares content. " + noContentFound);
            context.startActivity(share);
        } catch (ActivityNotFoundException e) {
            L.e("Did not find any Activity that can handle share location");
        }

    }

    public static Locale getDeviceLocale() {
        final Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Resources.getSystem reads the system configuration, so the result reflects the
            // device setting rather than any per-app locale override.
            final LocaleList list = Resources.getSystem().getConfiguration().getLocales();
            // On API 24 and newer, takes the first entry of the locale list and uses
            // Locale.getDefault only when the list is empty.
            locale = list.size() > 0 ? list.get(0) : Locale.getDefault();
        } else {
            //noinspection deprecation
            locale = Resources.getSystem().getConfiguration().locale;
        }
        return locale;
    }

    public static String getDeviceLocaleAsString() {
        return getDeviceLocale().toString();
    }

    private static String getShareContent(final String name, final String address) {
        return name + "\n" + address;
    }

    private static Intent getShareIntent(final String sharingContent) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, sharingContent);
        intent.setType("text/plain");
        return intent;
    }

    @SuppressWarnings("deprecation")
    public static void setTextAppearance(final TextView textView, final int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and newer the single-argument overload is used; older levels need the
            // Context-taking form.
            textView.setTextAppearance(resId);
        } else {
            textView.setTextAppearance(textView.getContext(), resId);
        }
    }

    public static int getImageResourceDefault(final Context context, final String resourceName) {
        return getImageResourceDefault(context, resourceName, R.drawable.a_empty);
    }

    public static int getImageResourceDefault(final Context context, final String resourceName, @DrawableRes final int defResource) {
        int resId;
        try {
            // getIdentifier returns 0 when no drawable of that name exists in this package; a
            // thrown exception is logged and also yields the default.
            resId = context.getResources().getIdentifier(resourceName, DRAWABLE, context.getPackageName());
        } catch (Exception e) {
            L.e(e);
            return defResource;
        }

        // Example: a name that is not found gives 0, which is replaced by defResource, by default
        // the empty drawable.
        resId = resId == 0 ? defResource : resId;
        return resId;
    }

    @SuppressWarnings("SameParameterValue")
    public static int getTextResourceDefault(final Context context, final String resourceName, @StringRes final int defResource) {
        int resId;
        try {
            // Same lookup as for images but in the string resource type; 0 (not found) or an
            // exception yields defResource.
            resId = context.getResources().getIdentifier(resourceName, STRING, context.getPackageName());
        } catch (Exception e) {
            L.e(e);
            return defResource;
        }

        resId = resId == 0 ? defResource : resId;
        return resId;
    }

    @SuppressWarnings("deprecation")
    public static void setHtmlTextToTextView(final TextView textview, final String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // FROM_HTML_MODE_LEGACY is chosen on API 24 and newer so that parsing matches the
            // older single-argument fromHtml.
            textview.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
        }
        else {
            textview.setText(Html.fromHtml(html));
        }
        // LinkMovementMethod makes links in the parsed HTML respond to taps.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static boolean isOnMainThread() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Before API 23, Looper.isCurrentThread is not available, so the thread objects are
            // compared directly.
            return Looper.getMainLooper().isCurrentThread();
        } else {
            return Thread.currentThread() == Looper.getMainLooper().getThread();
        }
    }

    public static void openAppStore(final Context context) {
        final String appId = context.getPackageName();
        // Tries the store app's market: scheme first, then opens the same listing as a web page
        // over https if no store app can handle it.
        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        try {
            context.startActivity(rateIntent);
        } catch (final ActivityNotFoundException e) {
            final Intent rateIntentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            context.startActivity(rateIntentWeb);
        }
    }

    public static void openPublisherAppStore(final Context context) {
        final String publisher = "SEAT+CUPRA,+S.A.";
        // Same two-step fallback as openAppStore, but opens a publisher's page instead of one
        // app's listing.
        final Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + publisher));
        try {
            context.startActivity(rateIntent);
        } catch (final ActivityNotFoundException e) {
            final Intent rateIntentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + publisher));
            context.startActivity(rateIntentWeb);
        }
    }

    public static void openMyCupraAppStore(final Context context) {
        final String appId = "com.cupra.mycupra";
        final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId));
        try {
            context.startActivity(playStoreIntent);
        } catch (final ActivityNotFoundException e) {
            final Intent webUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId));
            context.startActivity(webUrlIntent);
        }
    }

    public static void openShop(final Context context, final Stage stage) {
        // The stage's production flag chooses between the production and acceptance shop sites.
        final String url = stage.getStageType().isProduction() ?
                "https://shop.example" : "https://shop-acceptance.example";
        AndroidUtils.openExternalLink(context, url);
    }

    public static void openFAQs(final Context context) {
        AndroidUtils.openExternalLink(context, "https://www.brand.example/faqs.html");
    }

    public static void openSeatId(final Context context, final Stage stage) {
        // Chooses the production or acceptance landing page in the same way as openShop.
        final boolean isProd = stage.getStageType().isProduction();
        final String url = isProd ?
                "https://id.example/landing-page" :
                "https://id-acceptance.example/landing-page";
        AndroidUtils.openExternalLink(context, url);
    }

    public static AppCompatActivity getHostingActivityForView(final View view) {
        // Unwraps the ContextWrapper chain through getBaseContext, because a view's context can be
        // a wrapper such as a themed context around the activity; the result is null when the
        // chain ends without reaching an AppCompatActivity.
        for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
        }
        return null;
    }

    public static boolean extractFileFromAssets(final Context context, final String assetFileName, final File filePath, final boolean overwriteIfExistent) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // If the target exists, it is deleted and rewritten only when overwriting is allowed;
            // otherwise the method returns false without touching it.
            if (filePath.exists()) {
                if (overwriteIfExistent) {
                    filePath.delete();
                } else {
                    return false;
                }
            }
            filePath.createNewFile();
            in = context.getAssets().open(assetFileName);
            out = new FileOutputStream(filePath);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
            // True means the whole asset was copied and flushed; any IOException is printed and
            // the method returns false.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed even when opening or copying fails; safeClose tolerates
            // streams that were never opened.
            safeClose(in);
            safeClose(out);
        }
        return false;
    }

    @Nullable
    public static String readFileFromAssets(final Context context, final String assetFileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetFileName);
            final StringBuilder sb = new StringBuilder();
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line = null;
            // readLine strips line terminators, so the lines are joined with no separator: "a\nb"
            // becomes "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // Returns null rather than throwing when the asset cannot be opened or read.
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            safeClose(in);
        }
        return null;
    }

    private static void safeClose(final Closeable in) {
        try {
            // A null argument raises NullPointerException, which the catch absorbs, so callers may
            // pass streams that were never assigned.
            in.close();
        } catch (Exception e) {
            // do nothing, silent catch
        }
    }

    public static String getAppVersion() {
        return "1.11.2";
    }

    public static String getWifiIpAddress(Context context) {
        return null;
    }

    /**
     * Callback installed through setDeviceNameProvider; getDeviceName treats a null return or a
     * thrown exception as no name.
     */
    public interface DeviceNameProvider {
        String provideDeviceName();
    }
}
