/*
 * Decides when to offer the rate-the-app and invite-friends dialogs, and shows them. Each dialog
 * keeps its own state in a private preferences file: the time it was last shown and a never-again
 * flag. A dialog is due only on every Nth session (8 for rate, 5 for invite), only more than three
 * days after its last showing, and only while its never flag is unset. Showing a dialog stamps its
 * time at once and the never button sets its flag, so both feed back into the checks.
 */
package com.ralvozo.android.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.FriendSourceListActivity;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

/**
 * Provides utilities of showing a rate or viral dialog.
 */
public class ViralHookUtils {

    /**
     * A session count of 16 gives 16 % 8 == 0, so the rate dialog is due on that session. A count
     * of 0 also passes.
     */
    private static final int RATE_SESSION_FACTOR = 8;
    private static final int INVITE_SESSION_FACTOR = 5;

    private static final String LAST_RATE_KEY = "viral.key.rate.time";
    private static final String NEVER_RATE_KEY = "viral.key.rate.never";

    private static final String LAST_INVITE_KEY = "viral.key.invite.time";
    private static final String NEVER_INVITE_KEY = "viral.key.invite.never";

    private static final String PREFS_NAME = "prefs.viral";

    /**
     * Three days in milliseconds, 259,200,000. It is computed in int arithmetic, which it fits,
     * and then widened to long.
     */
    private static final long MIN_DIALOG_INTERVAL = 1000 * 60 * 60 * 24 * 3;

    /**
     * All keys live in this separate file, not in the default preferences.
     */
    private static SharedPreferences getPrefs() {
        return BanjoApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to 0 when the dialog was never shown, so the interval check passes on the first
     * qualifying session.
     */
    private static long getLastRateDialogTime() {
        return getPrefs().getLong(LAST_RATE_KEY, 0L);
    }

    private static long getLastInviteDialogTime() {
        return getPrefs().getLong(LAST_INVITE_KEY, 0L);
    }

    private static boolean isRateDialogDisabled() {
        return getPrefs().getBoolean(NEVER_RATE_KEY, false);
    }

    private static void disableRateDialog() {
        // commit writes synchronously, so the flag is stored before the dialog is dismissed.
        getPrefs().edit().putBoolean(NEVER_RATE_KEY, true).commit();
    }

    private static boolean isInviteDialogDisabled() {
        return getPrefs().getBoolean(NEVER_INVITE_KEY, false);
    }

    private static void disableInviteDialog() {
        getPrefs().edit().putBoolean(NEVER_INVITE_KEY, true).commit();
    }

    /**
     * Checks to see if a dialog should be shown based on the following criteria:
     * 1) Factor of session count matches
     * 2) You haven't been shown a dialog within 3 days
     * 3) You haven't clicked the never show again button
     */
    public static boolean shouldShowRateDialog() {
        // All three conditions must hold. The session check runs first, and the preference reads
        // after it are skipped when it fails.
        return FirstExperienceUtils.getSessionCount() % RATE_SESSION_FACTOR == 0
                && (System.currentTimeMillis() - getLastRateDialogTime()) > MIN_DIALOG_INTERVAL
                && !isRateDialogDisabled();
    }

    /**
     * Checks to see if a dialog should be shown based on the following criteria:
     * 1) Factor of session count matches
     * 2) You haven't been shown a dialog within 3 days
     * 3) You haven't clicked the never show again button
     */
    public static boolean shouldShowInviteDialog() {
        return FirstExperienceUtils.getSessionCount() % INVITE_SESSION_FACTOR == 0
                && (System.currentTimeMillis() - getLastInviteDialogTime()) > MIN_DIALOG_INTERVAL
                && !isInviteDialogDisabled();
    }


    public static void showRateDialog(final Context context) {
        // The time is stamped before the dialog appears, so the three-day wait starts even if the
        // user leaves without choosing.
        getPrefs().edit().putLong(LAST_RATE_KEY, System.currentTimeMillis()).commit();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.viralhookratetitle);
        builder.setMessage(R.string.viralhookratemessage);
        builder.setPositiveButton(R.string.viralhookrate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BanjoAnalytics.tagEvent("Rate Dialog", "Rate Click");
                try {
                    // Opens the store page for this package. If no app handles the market scheme,
                    // the exception is swallowed and the dialog still closes.
                    context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.ralvozo.android")));
                } catch (ActivityNotFoundException e) {
                    // No app on the device can open the store link.
                }
                dialog.dismiss();
            }
        });
        // Remind later stores nothing, so the next showing depends only on the session and
        // interval checks.
        builder.setNeutralButton(R.string.viralhookremindlater, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BanjoAnalytics.tagEvent("Rate Dialog", "Remind Later Click");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.viralhooknever, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BanjoAnalytics.tagEvent("Rate Dialog", "Never Again Click");
                // Only this button stops the rate dialog for good. The invite dialog has its own
                // separate flag.
                disableRateDialog();
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public static void showInviteDialog(final Context context) {
        // Uses the same stamping as the rate dialog but on the invite key, so the two dialogs keep
        // separate intervals.
        getPrefs().edit().putLong(LAST_INVITE_KEY, System.currentTimeMillis()).commit();

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(R.string.viralhooksharetitle);
        builder.setMessage(R.string.viralhooksharemessage);
        builder.setPositiveButton(R.string.invite, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BanjoAnalytics.tagEvent("Invite Dialog", "Invite Click");
                context.startActivity(new Intent(context, FriendSourceListActivity.class));
                dialog.dismiss();
            }
        });
        builder.setNeutralButton(R.string.viralhookremindlater, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BanjoAnalytics.tagEvent("Invite Dialog", "Remind Later Click");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.viralhooknever, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BanjoAnalytics.tagEvent("Invite Dialog", "Never Again Clicked");
                // Sets only the invite never flag, so the rate dialog can still show.
                disableInviteDialog();
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
