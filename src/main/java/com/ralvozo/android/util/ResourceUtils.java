/*
 * Gives static access to application resources, display conversions and platform checks. Every
 * resource lookup goes through the application context from BanjoApplication. The dp conversions
 * use system-wide display metrics instead. isART reads the selected runtime through reflection on
 * a hidden system-properties class.
 */
package com.ralvozo.android.util;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ralvozo.android.R;
import com.ralvozo.android.app.BanjoApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ResourceUtils {

    private static final String LIB_ART = "libart.so";
    private static final String LIB_ART_D = "libartd.so";

    static final private String SELECT_RUNTIME_PROPERTY = "persist.sys.dalvik.vm.lib";

    /**
     * Uses the system resources rather than the application's, unlike getLargestScreenDimension.
     */
    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * For example, 16 dp at density 2.0 gives 32.0 pixels.
     */
    public static float dpToPixels(int dp) {
        return dp * getDisplayMetrics().density;
    }

    /**
     * The cast truncates: 45 pixels at density 2.0 give 22, not 23.
     */
    public static int pixelsToDp(float rawPixels) {
        return (int) (rawPixels / getDisplayMetrics().density);
    }

    public static boolean hasSplitView() {
        Resources resources = getResources();
        return resources.getBoolean(R.bool.has_split_view);
    }

    public static boolean facebookDialogMode() {
        Resources resources = getResources();
        return resources.getBoolean(R.bool.fb_like_dialog_mode);
    }

    public static boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getDimension(int id) {
        return getResources().getDimensionPixelSize(id);
    }

    public static float getFloat(int id) {
        TypedValue typedValue = new TypedValue();
        // Passing true resolves resource references to their final value before it is read as a
        // float.
        getResources().getValue(id, typedValue, true);
        return typedValue.getFloat();
    }

    public static int getInteger(int id) {
        return getResources().getInteger(id);
    }

    public static boolean getBoolean(int id) {
        return getResources().getBoolean(id);
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public static int getColor(int color) {
        return getResources().getColor(color);
    }

    public static boolean isApiGreaterThanOrEqual(int sdkInt) {
        return android.os.Build.VERSION.SDK_INT >= sdkInt;
    }

    public static boolean isHoneycombOrGreater() {
        return isApiGreaterThanOrEqual(Build.VERSION_CODES.HONEYCOMB);
    }

    /**
     * True only on API levels 11, 12 and 13.
     */
    public static boolean isHoneycomb() {
        return android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB ||
               android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR1 ||
               android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    /**
     * Returns false below KitKat and whenever the class or method cannot be found or invoked.
     */
    public static boolean isART() {
        boolean isART = false;

        if (isApiGreaterThanOrEqual(Build.VERSION_CODES.KITKAT)) {
            try {
                @SuppressLint("PrivateApi") Class<?> systemProperties = Class.forName(
                        "android.os.SystemProperties");
                try {
                    Method get = systemProperties.getMethod("get", String.class, String.class);
                    if (get != null) {
                        String selectedRuntime = (String) get.invoke(systemProperties,
                                                                     SELECT_RUNTIME_PROPERTY, null);
                        // Both the release and the debug runtime library count, compared ignoring
                        // case; equalsIgnoreCase is false for null, so a missing value means not
                        // ART.
                        if (LIB_ART.equalsIgnoreCase(selectedRuntime) ||
                            LIB_ART_D.equalsIgnoreCase(selectedRuntime)) {
                            isART = true;
                        }
                    }
                } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    /* ignore */
                }
            } catch (ClassNotFoundException e) {
                /* ignore */
            }
        }

        return isART;
    }

    /**
     * Taking the larger side makes the result independent of orientation; for example, 1080 by
     * 1920 gives 1920 either way.
     */
    public static int getLargestScreenDimension() {
        DisplayMetrics displayMetrics =
                BanjoApplication.getContext().getResources().getDisplayMetrics();

        int dimensionA = displayMetrics.heightPixels;
        int dimensionB = displayMetrics.widthPixels;

        return Math.max(dimensionA, dimensionB);
    }

    /**
     * Case-insensitive substring match against each configured domain, so a domain found anywhere
     * in the URL, path and query included, counts. A null URL matches nothing.
     */
    public static boolean isBanjoDomain(String url) {
        String[] banjoDomains = getResources().getStringArray(R.array.banjo_domains);
        return StringUtils.containsAnyIgnoreCase(url, banjoDomains);
    }

    private static Resources getResources() {
        return BanjoApplication.getContext().getResources();
    }
}
