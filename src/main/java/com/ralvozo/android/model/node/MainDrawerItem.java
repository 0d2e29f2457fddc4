/*
 * Lists the main drawer entries, each with a title string resource and two flags: whether it is a
 * top-level view and whether it can show as checked. Titles are resolved through the application
 * context, so no caller context is needed. getIntent maps each entry to the activity it opens and
 * adds the referrer to the intent. Only RECENT has sub-items, which come from the recent-history
 * store.
 */
package com.ralvozo.android.model.node;

import android.content.Context;
import android.content.Intent;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.MyProfileActivity;
import com.ralvozo.android.activity.NotificationsActivity;
import com.ralvozo.android.activity.RecentHistoryActivity;
import com.ralvozo.android.activity.SettingsActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.fragment.SettingsFragment;
import com.ralvozo.android.model.RecentHistory;
import com.ralvozo.android.util.IntentBuilder;

import java.util.List;

/**
 * Entries of the main drawer, in drawer order. Top-level views replace the screen they are opened
 * from; RECENT lists the most recent visits below itself.
 */
public enum MainDrawerItem implements DrawerItem {

    /**
     * The arguments are the title resource, the top-level flag and the checkable flag.
     */
    PROFILE(R.string.my_profile, true, true),
    HOME(R.string.home, true, true),
    RECENT(R.string.recent, false, true),
    NOTIFICATIONS(R.string.notifications, true, true),
    /**
     * INVITE, SUGGEST_EVENT and Beta are neither top-level nor checkable.
     */
    INVITE(R.string.invite_friends, false, false),
    SUGGEST_EVENT(R.string.event_suggest_dialog_title, false, false),
    Beta(R.string.banjo_beta, false, false);

    private final int mTitleResId;
    private final boolean mTopLevelView;
    private final boolean mCheckable;

    MainDrawerItem(int titleResId, boolean topLevelView, boolean checkable) {
        mTitleResId = titleResId;
        mTopLevelView = topLevelView;
        mCheckable = checkable;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    @Override
    public String getTitle() {
        // Looks the string up on every call, so the title follows the current locale and not the
        // one at class load.
        return BanjoApplication.getContext().getString(mTitleResId);
    }

    @Override
    public int getIconDrawable() {
        // None of the entries declares an icon.
        return 0;
    }

    @Override
    public String[] getNameOptions() {
        return null;
    }

    public boolean isTopLevelView() {
        return mTopLevelView;
    }

    public boolean isCheckable() {
        return mCheckable;
    }

    /**
     * Null for every entry but RECENT.
     */
    public List<? extends DrawerItem> getSubItems() {
        // The list is read from the store on each call, so it reflects the latest visits.
        return this == RECENT ? RecentHistory.get().getMostRecent() : null;
    }

    public Intent getIntent(Context context, String referrer) {
        IntentBuilder builder;
        // Every constant has a branch, with Beta reaching the default one.
        switch (this) {
            case PROFILE:
                builder = new IntentBuilder(context, MyProfileActivity.class);
                break;
            case HOME:
                builder = new IntentBuilder(context, DashboardActivity.class);
                break;
            case RECENT:
                builder = new IntentBuilder(context, RecentHistoryActivity.class);
                break;
            case NOTIFICATIONS:
                builder = new IntentBuilder(context, NotificationsActivity.class);
                break;
            case INVITE:
                builder = new IntentBuilder(context, GenericFragmentActivity.class)
                        .withLayoutId(R.layout.activity_friend_invite);
                break;
            case SUGGEST_EVENT:
                // The web view opens the feedback URL and takes this entry's title as its heading.
                builder = new IntentBuilder(context, WebViewActivity.class).withParcelable("extra.web.view.info",
                        new WebViewInfo(context.getString(R.string.feedback_url), getTitle()));
                break;
            default:
                // Beta is reached through the help list, which holds the join-beta row.
                builder = new IntentBuilder(context, SettingsActivity.class)
                        .withInt("extra.setting.type", SettingsFragment.TYPE_HELP);
                break;
        }
        // Every branch shares this step, so each intent carries the referrer.
        return builder.withReferrer(referrer).build();
    }
}
