/*
 * Builds a share chooser for some content and sends the chosen target either to a plain
 * ACTION_SEND intent or to an in-app social share flow. show() starts URL shortening, looks up
 * matching apps on a background thread and lists them in a dialog. A click goes to share(), which
 * parks the item in mPendingShareItem while shortening is unresolved; UrlShortenerListener replays
 * it when the shortener finishes loading. Subclasses supply the URL, subject and analytics name,
 * and the base getters return null or values derived from them. Only the tag name and the selected
 * item are written to a parcel.
 */
package com.ralvozo.android.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.adapter.ShareAdapter;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.SimpleModelUpdateListener;
import com.ralvozo.android.model.UrlShortener;
import com.ralvozo.android.model.node.ShareItem;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.ApplicationStateHandler;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.ShareUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;

import java.util.Collections;
import java.util.List;

public abstract class ShareProvider implements Parcelable {

    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();

    protected BaseFragment mFragment;
    protected UrlShortener mUrlShortener;
    /**
     * Item clicked before the short URL was resolved; only the latest click is kept, and the
     * listener clears it after replaying it.
     */
    protected ShareItem mPendingShareItem;
    /**
     * Either set explicitly, restored from a parcel or filled lazily from the fragment by
     * getTagName.
     */
    private String mTagName;
    /**
     * Target that was actually shared, used as the analytics label source and saved when
     * parceling.
     */
    private ShareItem mSelectedItem;
    /**
     * When set, share logins are requested through this listener instead of through the fragment.
     */
    protected OnShareItemSelectedListener mOnShareItemSelectedListener;

    /**
     * Reads in the same order writeToParcel writes: tag name, then selected item; subclasses read
     * their own fields after calling this.
     */
    protected ShareProvider(Parcel in) {
        mTagName = in.readString();
        mSelectedItem = in.readParcelable(ShareItem.class.getClassLoader());
    }

    public ShareProvider(BaseFragment fragment) {
        mFragment = fragment;
    }

    public BaseFragment getFragment() {
        return mFragment;
    }

    public String getTitle() {
        return getString(R.string.share);
    }

    /**
     * Default text is the short or long URL plus a trailing space; with a null URL this becomes
     * the string "null ".
     */
    public String getText() {
        return getShortUrl() + " ";
    }

    public String getHint() {
        return null;
    }

    public String getSubject() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    public String getShortUrl() {
        // Uses the short URL only when one is present and shortening did not fail; a failed or
        // still pending shortening falls back to the long URL from getUrl().
        return isUrlShortened() && !getUrlShortener().isFailed() ? mUrlShortener.getShortUrl() : getUrl();
    }

    public String getImageUrl() {
        return null;
    }

    public String getTwitterText() {
        return getText();
    }

    public String getTwitterHint() {
        return getHint();
    }

    public String getFacebookHint() {
        return getHint();
    }

    public String getGooglePlusTitle() {
        return getTitle();
    }

    public String getCallToAction() {
        return null;
    }

    public String getDeepLink() {
        return null;
    }

    public SharePreview getPreview() {
        return null;
    }

    public ShareItem getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Plain-text payload used both as the default share and as the query getShareItems sends to
     * the package manager.
     */
    public Intent getIntent() {
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
        shareIntent.putExtra(Intent.EXTRA_TEXT, getText());
        shareIntent.setType("text/plain");

        return shareIntent;
    }

    public Intent getTwitterIntent() {
        Intent twitterIntent = getBanjoShareIntent(SocialProvider.TWITTER);
        twitterIntent.putExtra(Intent.EXTRA_TEXT, getTwitterText());
        return twitterIntent;
    }

    public Intent getFacebookIntent() {
        return getBanjoShareIntent(SocialProvider.FACEBOOK);
    }

    /**
     * Opens the in-app share screen as a dialog, passing the network, referrer tag, short link and
     * preview as extras.
     */
    protected Intent getBanjoShareIntent(SocialProvider socialProvider) {
        return new IntentBuilder(getActivity(), GenericFragmentActivity.class)
                        .withLayoutId(R.layout.activity_share)
                        .withDialogMode()
                        .withSerializable("extra.network.provider", socialProvider)
                        .withReferrer(getTagName())
                        .withString("fragment.share.link", getShortUrl())
                        .withParcelable("fragment.share.preview", getPreview())
                        .build();
    }

    /**
     * Skips refresh while a request is in flight, so repeated show() calls do not stack requests.
     */
    public void shortenUrl() {
        if (!getUrlShortener().isLoading()) {
            getUrlShortener().refresh();
        }
    }

    /**
     * Created on first use with the value getUrl() returns at that moment, and its listener is
     * registered only that once.
     */
    public UrlShortener getUrlShortener() {
        if (mUrlShortener == null) {
            mUrlShortener = new UrlShortener(getUrl());
            mUrlShortener.registerListener(new UrlShortenerListener());
        }

        return mUrlShortener;
    }

    public void startGooglePlusShare() {
        new GPlusSocialShareAction(this, getFragment(), getLoginProvider(SocialProvider.GPLUS),
                getAnalyticName()).start();
    }

    public void show() {
        show((OnShareItemSelectedListener) null);
    }

    public void show(final OnShareItemSelectedListener onItemSelected) {
        // Stored first so getLoginProvider sees it when an item is later chosen.
        mOnShareItemSelectedListener = onItemSelected;

        if (!isUrlShortened()) {
            shortenUrl();
        }

        // query the share targets in the background, then show the chooser on the UI thread
        AsyncRunner.execute(new AsyncOperation<List<ShareItem>>() {
            @Override
            public List<ShareItem> doInBackground() {
                // Package manager query runs off the UI thread.
                return getShareItems();
            }

            @Override
            public void runOnUiThread(List<ShareItem> result) {
                show(result);
            }
        });
    }

    /**
     * If the fragment is no longer attached to an activity, no dialog appears and nothing is
     * tagged.
     */
    protected void show(final List<ShareItem> items) {
        Activity activity = getActivity();
        if (activity != null) {
            BanjoAnalytics.tag("Share",
                    AnalyticsEvent.getKeyAction(getTagName()),
                    getAnalyticName());

            new AlertDialog.Builder(activity)
                    .setTitle(getTitle())
                    .setAdapter(new ShareAdapter(mFragment, items), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The index refers to the same list that was handed to the adapter.
                            share(items.get(which));
                        }
                    })
                    .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BanjoAnalytics.tag("Share",
                                    AnalyticsEvent.getKeyAction(getAnalyticName()), "Cancel",
                                    AnalyticsEvent.getKeySource(getAnalyticName()),
                                    getTagName());
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    protected Activity getActivity() {
        return getFragment().getActivity();
    }

    protected String getString(int resId) {
        return BanjoApplication.getContext().getString(resId);
    }

    protected String getString(int resId, Object... args) {
        return BanjoApplication.getContext().getString(resId, args);
    }

    protected void share(ShareItem item) {
        if (!isUrlShortened()) {
            // Sharing waits here until the shortener finishes, so the shared text carries the
            // final link.
            mPendingShareItem = item;

        } else {
            mSelectedItem = item;
            item.onItemSelected();

            // Registers this provider with the fragment before any share activity or social flow
            // starts.
            mFragment.setShareProvider(this);

            // check Banjo share options
            if (item.isBanjoShareItem()) {
                Intent shareIntent = null;
                SocialProvider socialProvider = null;

                // twitter
                if (item.getResolveInfo() == ShareUtils.getTwitterResolveInfo()) {
                    shareIntent = getTwitterIntent();
                    socialProvider = SocialProvider.TWITTER;

                    // facebook
                } else if (item.getResolveInfo() == ShareUtils.getFacebookResolveInfo()) {
                    shareIntent = getFacebookIntent();
                    socialProvider = SocialProvider.FACEBOOK;

                    // google plus
                } else if (item.getResolveInfo() == ShareUtils.getGooglePlusResolveInfo()) {
                    tagShareEvent("Share");
                    startGooglePlusShare();
                    return;
                }

                if (socialProvider != null) {
                    // Tagged after mSelectedItem is set, so the analytics label comes from the
                    // chosen item.
                    tagShareEvent("Share");
                }

                new SocialShareAction(shareIntent, getFragment(), getLoginProvider(socialProvider), getAnalyticName()).start();

            } else {
                // An installed app: the generic intent is locked to its package so no system
                // chooser appears.
                String packageName = item.getResolveInfo().activityInfo.packageName;

                Intent shareIntent = getIntent();
                shareIntent.setPackage(packageName);

                // An installed Google+ app is still routed to the in-app Google+ flow rather than
                // receiving the plain intent.
                if ("com.google.android.apps.plus".equals(packageName)) {
                    startGooglePlusShare();

                } else {
                    // use tweet text for twitter
                    if ("com.twitter.android".equals(packageName)) {
                        // Twitter gets the tweet-specific text in place of the default text.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getTwitterText());
                    }

                    ApplicationStateHandler.extendDelayTime();

                    getFragment().startActivityForResult(shareIntent, ShareUtils.SHARE_REQUEST_CODE);

                    tagShareEvent("Share");
                }
            }
        }
    }

    public void tagShareEvent(String action) {
        tagShareEvent(action, null);
    }

    /**
     * Label priority: the item's package name, else its title, and finally the provider's display
     * name when a provider is known. For example, a built-in Facebook item passed with no provider
     * resolves to FACEBOOK, so the label becomes its display name.
     */
    private void tagShareEvent(String action, SocialProvider provider) {
        String label = null;

        if (mSelectedItem != null) {
            ActivityInfo activityInfo = mSelectedItem.getResolveInfo().activityInfo;
            label = activityInfo != null ? activityInfo.packageName : null;

            if (StringUtils.isEmpty(label)) {
                label = mSelectedItem.getTitle();
            }

            // determine the social provider and use that as the type if we have one
            if (mSelectedItem.isBanjoShareItem() && provider == null) {
                if (mSelectedItem.getResolveInfo() == ShareUtils.getTwitterResolveInfo()) {
                    provider = SocialProvider.TWITTER;

                } else if (mSelectedItem.getResolveInfo() == ShareUtils.getFacebookResolveInfo()) {
                    provider = SocialProvider.FACEBOOK;

                } else if (mSelectedItem.getResolveInfo() == ShareUtils.getGooglePlusResolveInfo()) {
                    provider = SocialProvider.GPLUS;
                }
            }
        }

        if (provider != null) {
            label = provider.getDisplayName();
        }

        BanjoAnalytics.tag(action, AnalyticsEvent.getKeyType(getAnalyticName()), label,
                AnalyticsEvent.getKeySource(getAnalyticName()), getTagName());
    }

    public void setTagName(String tagName) {
        mTagName = tagName;
    }

    /**
     * Cached after the first lookup, so later fragment changes do not alter it.
     */
    private String getTagName() {
        if (mTagName == null) {
            mTagName = mFragment.getTagName();
        }

        return mTagName;
    }

    /**
     * A caller-supplied listener decides how login happens; otherwise the fragment starts the
     * login provider.
     */
    private SocialLoginProvider getLoginProvider(SocialProvider socialProvider) {
        SocialLoginProvider loginProvider;

        if (mOnShareItemSelectedListener != null) {
            loginProvider = mOnShareItemSelectedListener.onLoginRequired(socialProvider);
        } else {
            loginProvider = getFragment().startLoginProvider(socialProvider);
        }

        return loginProvider;
    }

    /**
     * Installed apps come first, then built-in entries for Twitter and Facebook when no installed
     * app handles them, and for Google+ only when the google_service_enabled flag is set. The list
     * is then ordered by ShareItem's natural ordering.
     */
    protected List<ShareItem> getShareItems() {
        List<ShareItem> items = CollectionUtils.newArrayList();

        Intent shareIntent = getIntent();
        List<ResolveInfo> infos = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);

        for (ResolveInfo resolveInfo : infos) {
            items.add(new ShareItem(resolveInfo));
        }

        if (!ShareUtils.isTwitterInstalled(infos)) {
            items.add(new ShareItem(ShareUtils.getTwitterResolveInfo()));
        }

        if (!ShareUtils.isFacebookInstalled(infos)) {
            items.add(new ShareItem(ShareUtils.getFacebookResolveInfo()));
        }

        if (!ShareUtils.isGooglePlusInstalled(infos)) {
            // if installed and there are apps that support ACTION_SEND, then it will be added by default
            boolean googleServiceEnabled = ResourceUtils.getBoolean(R.bool.google_service_enabled);
            if (googleServiceEnabled) {
                items.add(new ShareItem(ShareUtils.getGooglePlusResolveInfo()));
            }
        }

        Collections.sort(items);

        return items;
    }

    protected boolean isUrlShortened() {
        // Also true after a failure, so a failed shortening does not hold a pending share forever;
        // getShortUrl then uses the long URL.
        return StringUtils.isNotEmpty(getUrlShortener().getShortUrl()) || getUrlShortener().isFailed();
    }

    /**
     * Shares straight to one network without the chooser. It is tagged first with the explicit
     * provider, whose display name overrides whatever label mSelectedItem would give.
     */
    public void startProviderShare(SocialProvider provider) {
        tagShareEvent("Share", provider);
        Intent intent = null;

        switch (provider) {
            case TWITTER:
                intent = getTwitterIntent();
                mSelectedItem = new ShareItem(ShareUtils.getTwitterResolveInfo());
                break;
            case FACEBOOK:
                intent = getFacebookIntent();
                mSelectedItem = new ShareItem(ShareUtils.getFacebookResolveInfo());
                break;
            case GPLUS:
                startGooglePlusShare();
                mSelectedItem = new ShareItem(ShareUtils.getGooglePlusResolveInfo());
                return;
        }

        mFragment.setShareProvider(this);
        new SocialShareAction(intent, getFragment(), getLoginProvider(provider), getAnalyticName()).start();
    }

    public abstract String getAnalyticName();

    /**
     * Replays a click that share() deferred while the URL was still being shortened.
     */
    public class UrlShortenerListener extends SimpleModelUpdateListener<UrlShortener> {

        @Override
        public void onModelFinishLoading(UrlShortener model) {
            super.onModelFinishLoading(model);

            if (mPendingShareItem != null) {
                share(mPendingShareItem);
                mPendingShareItem = null;
            }
        }

    }

    /**
     * Drops the fragment reference and destroys the shortener, which getUrlShortener creates if
     * none existed yet.
     */
    public void destroy() {
        mFragment = null;
        getUrlShortener().destroy();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing getTagName() rather than the field saves the lazily resolved value from the
        // fragment.
        dest.writeString(getTagName());
        dest.writeParcelable(mSelectedItem, flags);
    }

}
