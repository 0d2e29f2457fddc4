package com.ralvozo.android.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Recognises video links (direct files, YouTube) and hands them to an app that plays them.
 */
public class VideoUtils {

    private static final Pattern DIRECT_VIDEO = Pattern.compile(".*\\.(mp4|m4v|3gp|webm|mkv|mov|m3u8)$");
    private static final Pattern YOUTUBE = Pattern.compile("^(https?://)?([\\w-]+\\.)?(youtube\\.com|youtu\\.be)/.*");
    private static final Pattern EMBED_ID = Pattern.compile("/embed/([\\w-]+)");

    /**
     * A link straight to a video file, judged by the path's extension (query ignored).
     */
    public static boolean isDirectVideoLink(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && DIRECT_VIDEO.matcher(path.toLowerCase(Locale.US)).matches();
    }

    public static boolean isYoutubeUrl(String url) {
        return url != null && YOUTUBE.matcher(url.toLowerCase(Locale.US)).matches();
    }

    public static boolean isYoutubeEmbedUrl(String url) {
        return isYoutubeUrl(url) && url.contains("/embed/");
    }

    /**
     * "https://www.youtube.com/embed/abc123?rel=0" gives "abc123".
     */
    public static String getVideoIdFromEmbedVideoUrl(String url) {
        Matcher matcher = EMBED_ID.matcher(url);
        return matcher.find() ? matcher.group(1) : null;
    }

    /**
     * The "v" parameter ("watch?v=abc123"), or for youtu.be links the path ("youtu.be/abc123").
     */
    public static String getVideoIdFromUrlParam(String url) {
        Uri uri = Uri.parse(url);
        String id = uri.isHierarchical() ? uri.getQueryParameter("v") : null;
        if (id == null && uri.getHost() != null && uri.getHost().endsWith("youtu.be")) {
            id = uri.getLastPathSegment();
        }
        return id;
    }

    /**
     * A view intent for the url when an installed app other than the browser plays it (e.g. the
     * YouTube app), otherwise null.
     */
    public static Intent getResolveIntent(String url, Activity activity) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        PackageManager packageManager = activity.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ResolveInfo handler = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        ResolveInfo browser = packageManager.resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), PackageManager.MATCH_DEFAULT_ONLY);
        if (handler == null || handler.activityInfo == null || "android".equals(handler.activityInfo.packageName)
                || (browser != null && browser.activityInfo != null && handler.activityInfo.packageName.equals(browser.activityInfo.packageName))) {
            return null;
        }
        return intent;
    }

    /**
     * Starts the app getResolveIntent finds; false when there is none.
     */
    public static boolean resolveUrl(String url, Activity activity) {
        Intent intent = getResolveIntent(url, activity);
        if (intent != null) {
            ApplicationStateHandler.extendDelayTime();
            activity.startActivity(intent);
        }
        return intent != null;
    }
}
