package com.ralvozo.android.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells whether the app is in the background: the last activity paused and none resumed within
 * a short delay. States put here last until the app goes to the background.
 */
public class ApplicationStateHandler {

    private static final long DELAY_TIME = 2000;
    private static final long EXTENDED_DELAY_TIME = 5 * 60 * 1000;

    private static final Map<String, Boolean> sStates = new HashMap<String, Boolean>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static boolean sBackground = true;
    private static boolean sExtended;

    private static final Runnable sToBackground = new Runnable() {
        @Override
        public void run() {
            sBackground = true;
            sStates.clear();
        }
    };

    /**
     * The next pause waits longer before counting as background, e.g. while an outside app (login,
     * camera, browser) is in front.
     */
    public static void extendDelayTime() {
        sExtended = true;
    }

    public static boolean isBackground() {
        return sBackground;
    }

    public static boolean getState(String key) {
        Boolean state = sStates.get(key);
        return state != null && state;
    }

    public static void putState(String key, boolean state) {
        sStates.put(key, state);
    }

    public void onResume() {
        sHandler.removeCallbacks(sToBackground);
        if (sBackground) {
            ExperienceUtils.incrementLaunchCount();
        }
        sBackground = false;
        sExtended = false;
    }

    public void onPause() {
        sHandler.postDelayed(sToBackground, sExtended ? EXTENDED_DELAY_TIME : DELAY_TIME);
        sExtended = false;
    }
}
