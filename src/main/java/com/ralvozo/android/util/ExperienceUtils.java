/*
 * Decides when to show the app's recurring prompts and one-time experiences, keeping all state in
 * a Pref store that getPrefs creates on first use. A stored launch count drives the rate, invite
 * and social-follow prompts: each is offered when the count is a multiple of its factor, more than
 * three days have passed since it last appeared, and its never flag is unset. Show methods stamp
 * the shown time before building the dialog; Never buttons set the flag. Experience keys read true
 * until set false, and the new-version prompt compares the installed version name with a stored
 * latest one.
 */
package com.ralvozo.android.util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;

import com.ralvozo.android.BuildConfig;
import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.NotificationProxyActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.external.PushNotification;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;
import com.ralvozo.android.service.NotificationCancelReceiver;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.analytics.BanjoBackgroundAnalytics;
import com.ralvozo.android.view.SocialPromoteView;

import java.util.List;

public class ExperienceUtils {

	// Shared Preference Keys
	public static final String TOUR_KEY = "viral.key.tour";
	public static final String BETA_WELCOME_KEY = "viral.key.beta.welcome";
	public static final String DAY_DREAM_KEY = "viral.key.day.dream";
	public static final String MEMES_KEY = "viral.key.memes";
	public static final String REWIND_KEY = "viral.key.rewind";
	public static final String TRANSLATION_KEY = "viral.key.translation";
	private static final String LATEST_VERSION_KEY = "viral.key.version";
	private static final String NEVER_FEEDBACK_KEY = "viral.key.feedback.never";
	private static final String LAST_NEW_VERSION_KEY = "viral.key.version.time";
	private static final String LAST_INVITE_KEY = "viral.key.invite.time";
	private static final String LAST_RATE_KEY = "viral.key.rate.time";
	private static final String LAUNCH_COUNT_KEY = "viral.key.launch";
	private static final String LAST_TWITTER_PROMOTE_KEY = "viral.key.tw.promote.time";
	private static final String LAST_FACEBOOK_PROMOTE_KEY = "viral.key.fb.promote.time";
	private static final String LAST_FEEDBACK_KEY = "viral.key.feedback.time";
	private static final String NEVER_RATE_KEY = "viral.key.rate.never";
	private static final String NEVER_INVITE_KEY = "viral.key.invite.never";
	private static final String NEVER_PROMOTE_TWITTER_KEY = "viral.key.tw.promote.never";
	private static final String NEVER_PROMOTE_FACEBOOK_KEY = "viral.key.fb.promote.never";
	private static final String NEVER_NEW_VERSION_KEY = "viral.key.version.never";

	/**
	 * Launch-count divisors: e.g. the rate prompt is eligible on launches 8, 16, 24 and so on,
	 * subject also to the three-day interval.
	 */
	private static final int RATE_SESSION_FACTOR = 8; // prompt every n sessions
	private static final int INVITE_SESSION_FACTOR = 5; // prompt every n
														// sessions
	private static final int TWITTER_PROMOTE_SESSION_FACTOR = 4; // prompt every
																// n sessions
	private static final int FACEBOOK_PROMOTE_SESSION_FACTOR = 2; // prompt
																	// every n
																	// sessions

	private static final long MIN_DIALOG_INTERVAL = 3 * AlarmManager.INTERVAL_DAY;

	public static final int DAY_DREAM_NOTIFICATION_ID = 13456;

	public static final String TWITTER_PAGE = "https://twitter.com/exampleapp";
	public static final String FACEBOOK_WEBPAGE = "https://www.facebook.com/ExampleTeam";

	private static final String PREFS_NAME = "prefs.viral";

	/**
	 * Backs every key below; reach it through getPrefs so it is created before use.
	 */
	private static Pref sPref;

	private static Pref getPrefs() {
		if (sPref == null) {
			sPref = new Pref(PREFS_NAME);
		}
		return sPref;
	}

	public static int getLaunchCount() {
		return getPrefs().getInt(LAUNCH_COUNT_KEY, 0);
	}

	public static void incrementLaunchCount() {
		// Counts a launch only while authenticated, except the first launch, which always writes 1
		// so the key exists; until then the hasKey checks keep every count-based prompt off.
		if (AuthTokenProvider.get().isAuthenticated() || !getPrefs().hasKey(LAUNCH_COUNT_KEY)) {
			int launchCount = getLaunchCount();
			getPrefs().putInt(LAUNCH_COUNT_KEY, ++launchCount);
		}
	}

	public static boolean shouldShowRateDialog() {
		// The last-shown time defaults to 0, so the interval test passes until the prompt first
		// appears; e.g. at launch 16, with the rate dialog shown at launch 8 two days earlier, it
		// waits for launch 24.
		return getPrefs().hasKey(LAUNCH_COUNT_KEY) && getLaunchCount() % RATE_SESSION_FACTOR == 0
				&& (System.currentTimeMillis() - getLastRateDialogTime()) > MIN_DIALOG_INTERVAL && !isRateDialogDisabled();
	}

	public static boolean shouldShowInviteDialog() {
		return getPrefs().hasKey(LAUNCH_COUNT_KEY) && getLaunchCount() % INVITE_SESSION_FACTOR == 0
				&& (System.currentTimeMillis() - getLastInviteDialogTime()) > MIN_DIALOG_INTERVAL && !isInviteDialogDisabled();
	}

	public static boolean shouldShowNewVersionDialog() {
		// Gated by a flag that showNewVersionDialog puts into ApplicationStateHandler, not by the
		// launch count or the stored time, and by the stored latest version being newer than the
		// installed one.
		return !ApplicationStateHandler.getState(LAST_NEW_VERSION_KEY) && !ExperienceUtils.isLatestVersion();
	}

	public static boolean shouldShowFacebookPromoteDialog() {
		// Facebook qualifies on every second counted launch and Twitter on every fourth; both are
		// also suppressed by the configuration flags read in the disabled checks.
		return getPrefs().hasKey(LAUNCH_COUNT_KEY) && getLaunchCount() % FACEBOOK_PROMOTE_SESSION_FACTOR == 0
				&& (System.currentTimeMillis() - getLastFacebookPromoteDialogTime()) > MIN_DIALOG_INTERVAL && !isFacebookPromoteDialogDisabled();
	}

	public static boolean shouldShowTwitterPromoteDialog() {
		return getPrefs().hasKey(LAUNCH_COUNT_KEY) && getLaunchCount() % TWITTER_PROMOTE_SESSION_FACTOR == 0
				&& (System.currentTimeMillis() - getLastTwitterPromoteDialogTime()) > MIN_DIALOG_INTERVAL && !isTwitterPromoteDialogDisabled();
	}

	public static void showNewVersionDialog(final Context context) {
		// The state flag is set before the dialog appears, so closing it without a choice still
		// keeps shouldShowNewVersionDialog false while that flag holds.
		ApplicationStateHandler.putState(LAST_NEW_VERSION_KEY, true);
		getPrefs().putLong(LAST_NEW_VERSION_KEY, System.currentTimeMillis());
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(R.string.viralhook_new_version);
		builder.setPositiveButton(R.string.viralhook_upgrade, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BanjoAnalytics.tag("New Version Dialog", "Click", "Upgrade");
				// Opens the store listing for this installed package through a market URI.
				Uri uri = Uri.parse("market://details?id=" + BanjoApplication.getContext().getPackageName());
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BanjoAnalytics.tag("New Version Dialog", "Click", "Cancel");
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public static void showRateDialog(final Context context) {
		// The time is stamped when the dialog opens, not on a click, so Remind Later and a plain
		// dismissal both hold the prompt off for at least three days and until the next multiple
		// of eight launches.
		getPrefs().putLong(LAST_RATE_KEY, System.currentTimeMillis());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.viralhook_rate_title);
		builder.setMessage(R.string.viralhook_rate_message);
		builder.setPositiveButton(R.string.viralhook_rate, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BanjoAnalytics.tag("Rate Dialog", "Click", "Rate");
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralvozo.android")));
				dialog.dismiss();
			}
		});
		builder.setNeutralButton(R.string.viralhook_remind_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BanjoAnalytics.tag("Rate Dialog", "Click", "Remind Later");
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.viralhook_never, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BanjoAnalytics.tag("Rate Dialog", "Click", "Never Again");
				// Sets the never flag; nothing in this class clears it, so the rate prompt stops
				// for good.
				ExperienceUtils.disableRateDialog();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public static void showInviteDialog(final Context context) {
		// Same stamping as the rate dialog; the invite prompt then waits three days and for the
		// next multiple of five launches.
		getPrefs().putLong(LAST_INVITE_KEY, System.currentTimeMillis());
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.viralhook_share_title);
		builder.setMessage(R.string.viralhook_share_message);
		builder.setPositiveButton(R.string.invite, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BanjoAnalytics.tag("Invite Dialog", "Click", "Invite");
				// Opens the friend-invite layout in the generic fragment host, with this dialog
				// named as referrer.
				new IntentBuilder(context, GenericFragmentActivity.class).withReferrer("Invite Dialog").withLayoutId(R.layout.activity_friend_invite)
						.startActivity(context);
				dialog.dismiss();
			}
		});
		builder.setNeutralButton(R.string.viralhook_remind_later, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BanjoAnalytics.tag("Invite Dialog", "Click", "Remind Later");
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.viralhook_never, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BanjoAnalytics.tag("Invite Dialog", "Click", "Never Again");
				ExperienceUtils.disableInviteDialog();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public static void showSocialPromoteDialog(final Context context, final SocialProvider provider) {
		// Any provider other than FACEBOOK is treated as Twitter here and in every listener below.
		if (provider == SocialProvider.FACEBOOK) {
			getPrefs().putLong(LAST_FACEBOOK_PROMOTE_KEY, System.currentTimeMillis());
		} else {
			getPrefs().putLong(LAST_TWITTER_PROMOTE_KEY, System.currentTimeMillis());
		}
		final SocialPromoteView socialPromoteView = new SocialPromoteView(context).render(provider);
		// The buttons live in the custom view rather than in the builder, so each listener must
		// dismiss promoteDialog itself.
		final AlertDialog promoteDialog = new AlertDialog.Builder(context).setTitle(R.string.viralhook_social_promote_title).setView(socialPromoteView)
				.setInverseBackgroundForced(true).create();
		socialPromoteView.setPositiveClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BanjoAnalytics.tag("Social Promote Dialog - " + provider.name(), "Click", "Promote");
				ApplicationStateHandler.extendDelayTime();
				if (provider == SocialProvider.FACEBOOK) {
					// Promote also sets the never flag, so this provider's prompt does not return
					// after a follow.
					ExperienceUtils.disableFacebookPromoteDialog();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_WEBPAGE));
					context.startActivity(intent);
				} else {
					ExperienceUtils.disableTwitterPromoteDialog();
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(TWITTER_PAGE));
					// Among the apps that can open the page URL, if one's package name contains
					// the Twitter app's id, the intent is pinned to that package so the page opens
					// there; otherwise any handler, such as a browser, may take it.
					List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
					if (CollectionUtils.isNotEmpty(resolveInfos)) {
						for (ResolveInfo resolveInfo : resolveInfos) {
							if (resolveInfo.activityInfo != null && StringUtils.contains(resolveInfo.activityInfo.packageName, "com.twitter.android")) {
								intent.setPackage("com.twitter.android");
								break;
							}
						}
					}
					context.startActivity(intent);
				}
				promoteDialog.dismiss();
			}
		}).setNegativeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BanjoAnalytics.tag("Social Promote Dialog - " + provider.name(), "Click", "Never Again");
				if (provider == SocialProvider.FACEBOOK) {
					ExperienceUtils.disableFacebookPromoteDialog();
				} else {
					ExperienceUtils.disableTwitterPromoteDialog();
				}
				promoteDialog.dismiss();
			}
		}).setNeutralClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BanjoAnalytics.tag("Social Promote Dialog - " + provider.name(), "Click", "Remind Later");
				promoteDialog.dismiss();
			}
		});
		promoteDialog.show();
	}

	/**
	 * A 0 default means the prompt was never shown, which makes the elapsed-time check pass.
	 */
	private static long getLastRateDialogTime() {
		return getPrefs().getLong(LAST_RATE_KEY, 0);
	}

	private static long getLastInviteDialogTime() {
		return getPrefs().getLong(LAST_INVITE_KEY, 0);
	}

	private static long getLastFacebookPromoteDialogTime() {
		return getPrefs().getLong(LAST_FACEBOOK_PROMOTE_KEY, 0);
	}

	private static long getLastTwitterPromoteDialogTime() {
		return getPrefs().getLong(LAST_TWITTER_PROMOTE_KEY, 0);
	}

	private static long getLastFeedbackDialogTime() {
		return getPrefs().getLong(LAST_FEEDBACK_KEY, 0);
	}

	private static boolean isRateDialogDisabled() {
		return getPrefs().getBoolean(NEVER_RATE_KEY, false);
	}

	private static boolean isFeedbackDialogDisabled() {
		return getPrefs().getBoolean(NEVER_FEEDBACK_KEY, false);
	}

	public static void disableRateDialog() {
		getPrefs().putBoolean(NEVER_RATE_KEY, true);
	}

	private static boolean isInviteDialogDisabled() {
		return getPrefs().getBoolean(NEVER_INVITE_KEY, false);
	}

	private static boolean isFacebookPromoteDialogDisabled() {
		// Off if the user chose Never or the loaded configuration disables the Facebook follow
		// prompt.
		return getPrefs().getBoolean(NEVER_PROMOTE_FACEBOOK_KEY, false) || BanjoConfigurationsProvider.get().getConfig().isFacebookFollowPromptDisabled();
	}

	private static boolean isTwitterPromoteDialogDisabled() {
		return getPrefs().getBoolean(NEVER_PROMOTE_TWITTER_KEY, false) || BanjoConfigurationsProvider.get().getConfig().isTwitterFollowPromptDisabled();
	}

	public static void disableInviteDialog() {
		getPrefs().putBoolean(NEVER_INVITE_KEY, true);
	}

	public static void disableFeedbackDialog() {
		getPrefs().putBoolean(NEVER_FEEDBACK_KEY, true);
	}

	public static void disableFacebookPromoteDialog() {
		getPrefs().putBoolean(NEVER_PROMOTE_FACEBOOK_KEY, true);
	}

	public static void disableTwitterPromoteDialog() {
		getPrefs().putBoolean(NEVER_PROMOTE_TWITTER_KEY, true);
	}

	public static void setLatestVersion(String version) {
		// Null or empty input leaves the previously stored version in place.
		if (StringUtils.isNotEmpty(version)) {
			getPrefs().putString(LATEST_VERSION_KEY, version);
		}
	}

	public static String getLatestVersion() {
		// Null until a version is stored; isLatestVersion then reports true, so no new-version
		// prompt appears.
		return getPrefs().getString(LATEST_VERSION_KEY, null);
	}

	public static boolean isLatestVersion() {
		String latestVersionName = getLatestVersion();
		try {
			Context context = BanjoApplication.getContext();
			PackageManager pm = context.getPackageManager();
			// Compares the installed versionName with the stored one; if the package lookup fails,
			// the app counts as up to date.
			PackageInfo info = pm.getPackageInfo(BanjoApplication.getContext().getPackageName(), PackageManager.GET_META_DATA);
			return isLatestVersion(info.versionName, latestVersionName);
		} catch (PackageManager.NameNotFoundException e) {
			return true;
		}
	}

	/**
	 * Compares dot-separated segments as integers, not as strings. Missing or non-numeric segments
	 * count as 0. A null on either side gives true. The first segment that differs decides: a
	 * lower current segment gives false, a higher one gives true. Examples: "1.10" vs "1.9" gives true;
	 * "1.2" vs "1.2.1" gives false.
	 */
	public static boolean isLatestVersion(String currentVersionNames, String latestVersionNames) {
		if (latestVersionNames != null && currentVersionNames != null) {
			// split takes a regex, so the dot is escaped; trailing empty segments are dropped, so
			// "1.2." splits into two parts.
			String[] latestVersionNumbers = latestVersionNames.split("\\.");
			String[] currentVersionNumbers = currentVersionNames.split("\\.");
			int numVersions = Math.max(currentVersionNumbers.length, latestVersionNumbers.length);
			for (int i = 0; i < numVersions; i++) {
				int currentVersion = 0;
				try {
					currentVersion = Integer.parseInt(currentVersionNumbers.length > i ? currentVersionNumbers[i] : "0");
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
				int latestVersion = 0;
				try {
					latestVersion = Integer.parseInt(latestVersionNumbers.length > i ? latestVersionNumbers[i] : "0");
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
				if (currentVersion < latestVersion) {
					return false;
				}
				if (currentVersion > latestVersion) {
					return true;
				}
			}
		}

		// Reached when every segment matches, e.g. "1.2" against "1.2.0", or when either side is
		// null.
		return true;
	}

	public static boolean shouldShowTour() {
		return shouldShowExperience(TOUR_KEY);
	}

	public static void setShowTour(boolean showGetStarted) {
		setShowExperience(TOUR_KEY, showGetStarted);
	}

	public static boolean shouldShowExperience(String sharedPrefsKey) {
		// Unset keys read as true, so an experience shows until something stores false for it.
		return getPrefs().getBoolean(sharedPrefsKey, true);
	}

	public static void setShowExperience(String sharedPrefsKey, boolean shouldShow) {
		getPrefs().putBoolean(sharedPrefsKey, shouldShow);
	}

	public static void showDayDreamUX(final Context context) {
		Intent intent = new Intent(android.provider.Settings.ACTION_DREAM_SETTINGS);
		// MATCH_DEFAULT_ONLY keeps only handlers that startActivity would accept for this implicit
		// intent; if there are none, nothing is posted and DAY_DREAM_KEY stays true for a later
		// try.
		List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (CollectionUtils.isNotEmpty(resolveInfos)) {
			// Dream settings are available, deliver
			deliverDayDreamUXNotification(context, intent);

			setShowExperience(DAY_DREAM_KEY, false);
		}
	}

	private static void deliverDayDreamUXNotification(Context context, Intent settingsIntent) {
		// A tap opens NotificationProxyActivity, which receives the settings intent as a
		// parcelable extra along with the notification id and analytics tag text, instead of
		// launching settings directly.
		Intent startIntent = new IntentBuilder(context, NotificationProxyActivity.class).withParcelable("extra.pending.intent", settingsIntent)
				.withInt("extra.id", DAY_DREAM_NOTIFICATION_ID).withString("key.tag.name", "Trending Daydream")
				.withString("key.tag.data", "Notification Start").getIntent();

		BanjoBackgroundAnalytics.tag(PushNotification.TAG, "Show", "Trending Daydream");

		// Request code 1 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
		// its extras; the delete action is a separate broadcast, so its code 0 does not collide.
		PendingIntent startNotificationIntent = PendingIntent.getActivity(context, 1, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent cancelNotificationIntent = PendingIntent.getBroadcast(context, 0,
				NotificationCancelReceiver.getCancelIntent("Trending Daydream", ExperienceUtils.DAY_DREAM_NOTIFICATION_ID), PendingIntent.FLAG_UPDATE_CURRENT);

		String message = context.getString(R.string.first_ux_day_dream);
		// Auto-cancels on tap, alerts only once if reposted, stays on this device, vibrates by
		// default and blinks the LED one second on and one second off.
		Notification notification = new NotificationCompat.Builder(context).setAutoCancel(true).setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_notification_status)
				.setContentIntent(startNotificationIntent).setContentTitle(context.getString(R.string.banjo_day_dream)).setContentText(message)
				.setDeleteIntent(cancelNotificationIntent).setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setTicker(context.getString(R.string.banjo_day_dream)).setDefaults(Notification.DEFAULT_VIBRATE)
				.setLights(context.getResources().getColor(R.color.led_blue), 1000, 1000).setLocalOnly(true).setOnlyAlertOnce(true).build();

		// The fixed id means a repeat call replaces the existing notification instead of adding
		// another.
		NotificationManagerCompat.from(context).notify(DAY_DREAM_NOTIFICATION_ID, notification);
	}

	public static void showBetaWelcomeDialog(Context context) {
		// Clearing the flag before showing makes this a one-time dialog, even if the user just
		// dismisses it.
		setShowExperience(BETA_WELCOME_KEY, false);
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.app_beta_name).setMessage(R.string.beta_welcome_message)
				.setNeutralButton(android.R.string.ok, null).create();
		WidgetUtils.showDialog(dialog);
	}

	public static boolean shouldShowBetaWelcomeDialog() {
		// Only beta builds ever see it.
		return ExperienceUtils.shouldShowExperience(ExperienceUtils.BETA_WELCOME_KEY) && BuildConfig.IS_BETA;
	}

}
