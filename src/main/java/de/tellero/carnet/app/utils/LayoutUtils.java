package de.tellero.carnet.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;

/**
 * Conversions between dp and pixels and the sizes of the system bars and the display.
 */
public final class LayoutUtils {

    /**
     * Start margin of an indented divider, in dp.
     */
    static final float INDENTED_DIVIDER_MARGIN_DP = 16f;

    private LayoutUtils() {
    }

    public static float convertDPToPixel(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float convertPixelsToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int getStatusBarHeightInPixel(Context context) {
        return getSystemDimension(context, "status_bar_height");
    }

    public static int getNavigationBarHeightInPixel(Context context) {
        return getSystemDimension(context, "navigation_bar_height");
    }

    /**
     * The full height of the display, system bars included.
     */
    public static int getRealDisplayHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        return size.y;
    }

    /**
     * The height the app may draw in, without a soft navigation bar.
     */
    public static int getUsableDisplayHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    public static boolean hasSoftNavigationBar(Activity activity) {
        return getRealDisplayHeight(activity) > getUsableDisplayHeight(activity);
    }

    /**
     * The height of the soft navigation bar, 0 when the device has none.
     */
    public static int getSoftNavigationBarHeight(Activity activity) {
        return Math.max(0, getRealDisplayHeight(activity) - getUsableDisplayHeight(activity));
    }

    /**
     * Shows or hides a list divider; an indented one starts INDENTED_DIVIDER_MARGIN_DP in.
     */
    public static void setupDivider(Context context, View divider, boolean indentDivider, boolean showDivider) {
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        ViewGroup.LayoutParams params = divider.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).setMarginStart(indentDivider ? (int) convertDPToPixel(context, INDENTED_DIVIDER_MARGIN_DP) : 0);
            divider.setLayoutParams(params);
        }
    }

    private static int getSystemDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
