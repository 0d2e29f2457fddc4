package com.ralvozo.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.model.node.ShareItem;
import com.ralvozo.android.provider.BusProvider;
import com.ralvozo.android.share.ShareProvider;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.ShareUtils;

/**
 * Base for every fragment here. It injects through the application, keeps login and share
 * providers across recreation, tags analytics on resume and pause, binds views with ButterKnife,
 * and calls onViewLayout once after the first layout.
 */
public abstract class BaseFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String STATE_SHARE_PROVIDER = "state.share.provider";

    private SocialLoginProvider mLoginProvider;
    private ShareProvider mShareProvider;

    /**
     * Resolved per instance, so each subclass logs under its own simple class name.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Called when this fragment is selected again after it has already been created
     */
    public void onFragmentReselected() {

    }

    /**
     * return the unique string used for tag events and identifying this fragment
     *
     * @return
     */
    public abstract String getTagName();

    /**
     * The layout id for the view of this fragment. This is used in {@link BaseFragment#onCreateView(LayoutInflater, ViewGroup, Bundle)}
     *
     * @return the layout id
     */
    protected abstract int getLayoutId();

    /**
     * Default implementation returns 0
     *
     * @return the title id
     */
    public int getTitleId() {
        return 0;
    }

    /**
     * The icon resource for this fragment. Default implementation returns 0
     */
    public int getIconResId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //inject
        if (getActivity() != null) {
            // The application must be a BanjoApplication. When the fragment is not attached,
            // injection is skipped and @Inject fields stay null.
            BanjoApplication application = (BanjoApplication) getActivity().getApplication();
            application.inject(this);
        }

        //recover information
        if (savedInstanceState != null) {
            // This key must match the one written in onSaveInstanceState. Only the provider type
            // is saved, so a listener passed to startLoginProvider is not restored here.
            SocialProvider provider = (SocialProvider) savedInstanceState.getSerializable("extra.network.provider");
            if (provider != null) {
                mLoginProvider = SocialLoginProvider.get(provider);
            }
            // Restores a share that was started before recreation, so its result can still be
            // tagged.
            mShareProvider = savedInstanceState.getParcelable(STATE_SHARE_PROVIDER);
        }


        // Runs during onCreate, so getTagName must not depend on the view or later state.
        String sourceTag = getSourceTag();
        if (sourceTag != null) {
            BanjoAnalytics.tag(getTagName(), "Open from", sourceTag);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container. BaseRefreshFragment wraps
        // the returned view.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // View fields are bound here, so subclasses must call super before touching @InjectView
        // fields.
        ButterKnife.inject(this, view);
        //register for onLayout callback
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields so the fragment holds no views after they are destroyed.
        ButterKnife.reset(this);
        // Also removed here in case the view was destroyed before its first layout.
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The login provider sees every result, whatever the request code.
        if (mLoginProvider != null) {
            mLoginProvider.onActivityResult(getActivity(), requestCode, resultCode, data, getTagName());
        }

        // Only results for SHARE_REQUEST_CODE are tagged as share outcomes.
        if (requestCode == ShareUtils.SHARE_REQUEST_CODE) {
            if (mShareProvider != null) {
                if (resultCode == Activity.RESULT_OK) {
                    mShareProvider.tagShareEvent("Share Success");
                } else {
                    ShareItem selectedItem = mShareProvider.getSelectedItem();
                    // A cancel counts as "Share Cancel" only for Banjo share items. Any other
                    // non-OK result is tagged as unknown.
                    if (resultCode == Activity.RESULT_CANCELED && selectedItem.isBanjoShareItem()) {
                        mShareProvider.tagShareEvent("Share Cancel");
                    } else {
                        mShareProvider.tagShareEvent("Share Result Unknown");
                    }
                }
                // Cleared so each share is tagged once and is no longer saved with the instance
                // state.
                mShareProvider = null;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so bus events reach the fragment only while it is
        // resumed.
        BusProvider.register(this);
        //tag View
        BanjoAnalytics.screen(getTagName(), true);
        BanjoAnalytics.entry(getTagName(), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.unregister(this);
        BanjoAnalytics.exit(getTagName(), true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLoginProvider != null) {
            // Written under the same key that onCreate reads.
            outState.putSerializable("extra.network.provider", mLoginProvider.getProvider());
        }
        if (mShareProvider != null) {
            outState.putParcelable(STATE_SHARE_PROVIDER, mShareProvider);
        }
    }

    /**
     * Callback method from the parent activity's onNewIntent method.
     *
     * @param intent
     */
    public void onNewIntent(final Intent intent) {

    }

    public BaseActivity getBanjoActivity() {
        // Null when the fragment is detached, or hosted by an older screen (AbstractActivity).
        return getActivity() instanceof BaseActivity ? (BaseActivity) getActivity() : null;
    }

    /**
     * @return the action bar for the current ActionBarActivity
     */
    public ActionBar getActionBar() {
        return ((ActionBarActivity) getActivity()).getSupportActionBar();
    }

    public void setSubtitle(final CharSequence subtitle) {
        // Empty subtitles are ignored, so the previous subtitle stays.
        if (!StringUtils.isEmpty(subtitle)) {
            getActionBar().setSubtitle(subtitle);
        }
    }

    /**
     * forward this to the action bar
     *
     * @param title
     */
    public void setTitle(final CharSequence title) {
        getActionBar().setTitle(title);
    }

    /**
     * forward to the action bar
     *
     * @param titleId
     */
    public void setTitle(final int titleId) {
        getActionBar().setTitle(titleId);
    }

    /**
     * @return the extras inside the activity's intent along with any passed extras for the fragment
     */
    protected Bundle getExtras() {
        Bundle fragmentArgs = getArguments();
        // Requires an attached activity.
        Bundle activityArgs = getActivity().getIntent().getExtras();

        Bundle bundle;
        if (fragmentArgs != null && activityArgs != null) {
            // The activity extras are copied so the intent is not modified. Fragment args win on
            // duplicate keys; for example, activity {a:1, b:2} and fragment {b:3} give {a:1, b:3}.
            bundle = new Bundle(activityArgs);
            //overwrite with the fragment args
            bundle.putAll(fragmentArgs);
        } else if (fragmentArgs != null) {
            // This bundle and the one below are returned as is, so changes to the result reach the
            // original bundle.
            bundle = fragmentArgs;
        } else if (activityArgs != null) {
            bundle = activityArgs;
        } else {
            // The result is never null.
            bundle = new Bundle();
        }

        return bundle;
    }

    /**
     * @return the string used for item tracking for where this item was accessed from
     */
    protected String getSourceTag() {
        Bundle args = getArguments();
        // The fragment's own referrer takes precedence whenever the key is present, even if its
        // value is null.
        if (args != null && args.containsKey("extra.referrer")) {
            return args.getString("extra.referrer");
        } else {
            BaseActivity activity = getBanjoActivity();
            if (activity != null) {
                return activity.getSourceTag();
            }

            return null;
        }
    }

    /**
     * Starts a login process to the provider
     *
     * @param provider
     * @see SocialProvider
     */
    public SocialLoginProvider startLoginProvider(SocialProvider provider) {
        return startLoginProvider(provider, null);
    }

    /**
     * Starts a login process to the provider
     *
     * @param provider
     * @param listener
     * @see SocialProvider
     */
    public SocialLoginProvider startLoginProvider(SocialProvider provider, SocialLoginProvider.SocialAuthListener listener) {
        // This replaces any earlier provider, so only the latest one receives activity results.
        mLoginProvider = SocialLoginProvider.get(provider);
        mLoginProvider.setSocialAuthListener(listener);
        return mLoginProvider;
    }

    protected SocialLoginProvider getCurrentLoginProvider() {
        return mLoginProvider;
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed first, so onViewLayout runs once per created view.
        getView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
        onViewLayout();
    }

    /**
     * Called once the view has been laid out
     */
    protected void onViewLayout() {

    }

    /**
     * Sets the share provider that will be used after activity results are returned
     *
     * @param shareProvider
     * @see com.ralvozo.android.share.ShareProvider
     */
    public void setShareProvider(ShareProvider shareProvider) {
        // Pass null to drop a pending share.
        mShareProvider = shareProvider;
    }
}
