/*
 * Likes or unlikes a URL as a Facebook Open Graph object. The public post and delete methods first
 * store the wanted action in mLike. If publish permission is already granted, the request is sent
 * at once. If not, authorization starts with this object as its listener, and onLoginComplete
 * later replays the stored action. Requests run through AsyncRunner. Their results update two
 * stores: a static in-memory map from URL to like id, and FacebookLikeCache, which records liked
 * URLs and is what isLiked reads.
 */
package com.ralvozo.android.share;

import android.os.Bundle;
import android.support.v4.util.LruCache;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.BaseActivity;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.IncrementalCache;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.view.widget.BanjoToast;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;

public class FacebookLike implements SocialLoginProvider.SocialAuthListener {

    private static final int ERROR_DUPLICATED_LIKE = 3501;
    private static final String TAG = "FacebookLike";
    private static final String PARAM_EXPLICITLY_SHARED = "fb:explicitly_shared";
    private static final String PARAM_OBJECT = "object";
    private static final String PATH = "me/og.likes";

    // cache the ids of recently liked objects
    private static final LruCache<String, String> sLikeIds = new LruCache<String, String>(50);

    private Listener mListener;
    private String mUrl;
    /**
     * True for a pending like and false for a pending unlike, so the action can resume after the
     * login round trip.
     */
    private boolean mLike;



    public static interface Listener {

        void onLike(boolean like);
    }

    public FacebookLike(String url) {
        this(url, null);
    }

    public FacebookLike(String url, Listener listener) {
        mUrl = url;
        mListener = listener;
    }

    /**
     * A URL is added only when a like response carries graph data, and removed whenever an unlike
     * response arrives.
     */
    public static boolean isLiked(String url) {
        return FacebookLikeCache.get().contains(url);
    }

    /**
     * mLike must be set before checkAuth, because checkAuth may defer the work to onLoginComplete.
     */
    public void post(BaseActivity activity) {
        mLike = true;
        if (checkAuth(activity)) {
            post();
        }
    }

    public void post(BaseFragment fragment) {
        mLike = true;
        if (checkAuth(fragment)) {
            post();
        }
    }

    public void delete(BaseActivity activity) {
        mLike = false;
        if (checkAuth(activity)) {
            delete();
        }
    }

    public void delete(BaseFragment fragment) {
        mLike = false;
        if (checkAuth(fragment)) {
            delete();
        }
    }

    /**
     * The listener and the success toast fire before the request is sent, so the UI shows the like
     * whether or not the server accepts it.
     */
    private void post() {
        if (mListener != null) {
            mListener.onLike(true);
        }

        Bundle params = new Bundle();
        params.putString(PARAM_OBJECT, mUrl);
        params.putBoolean(PARAM_EXPLICITLY_SHARED, true);
        Request likeRequest = new Request(Session.getActiveSession(), PATH, params, HttpMethod.POST);

        BanjoToast.makeSuccess().setMessage(R.string.fb_like_confirmation).show();

        AsyncRunner.execute(new LikeOperation(likeRequest));
    }

    /**
     * Unliking needs the like id from sLikeIds, which only holds ids returned by likes made while
     * this process has been running, up to 50 entries. Without an id, no request is sent, even
     * though the listener has already been told false.
     */
    private void delete() {
        if (mListener != null) {
            mListener.onLike(false);
        }

        String id = sLikeIds.get(mUrl);
        if (!StringUtils.isEmpty(id)) {
            Request likeRequest = new Request(Session.getActiveSession(), id, null, HttpMethod.DELETE);
            AsyncRunner.execute(new UnlikeOperation(likeRequest));
        }
    }

    @Override
    public void onLoginComplete() {
        if (mLike) {
            post();
        } else {
            delete();
        }
    }

    @Override
    public void onLoginError() {
        // empty
    }

    /**
     * Returns true when publish permission exists. Otherwise it starts publish authorization with
     * this object as listener and returns false, so the caller waits for onLoginComplete.
     */
    private boolean checkAuth(BaseActivity activity) {
        boolean authorized = true;
        SocialLoginProvider loginProvider = SocialLoginProvider.get(SocialProvider.FACEBOOK);
        if (!loginProvider.hasPublishPermissions()) {
            activity.startLoginProvider(SocialProvider.FACEBOOK).authorizeForPublish(activity, this);
            authorized = false;
        }
        return authorized;
    }

    private boolean checkAuth(BaseFragment fragment) {
        boolean authorized = true;
        SocialLoginProvider loginProvider = SocialLoginProvider.get(SocialProvider.FACEBOOK);
        if (!loginProvider.hasPublishPermissions()) {
            fragment.startLoginProvider(SocialProvider.FACEBOOK).authorizeForPublish(fragment, this);
            authorized = false;
        }
        return authorized;
    }

    /**
     * Runs the request synchronously on the background side with executeAndWait, then logs the
     * response on the UI thread. Subclasses call super first, so logging happens before they
     * handle the result.
     */
    private class FacebookRequestOperation extends AsyncOperation<Response> {

        private Request mRequest;

        public FacebookRequestOperation(Request request) {
            super();
            mRequest = request;
        }

        @Override
        public Response doInBackground() {
            return mRequest.executeAndWait();
        }

        @Override
        public void runOnUiThread(Response result) {
            super.runOnUiThread(result);
            LoggerUtils.i(TAG, result.toString());
        }
    }

    private class LikeOperation extends FacebookRequestOperation {

        public LikeOperation(Request request) {
            super(request);
        }

        @Override
        public void runOnUiThread(Response result) {
            super.runOnUiThread(result);

            GraphObject data = result.getGraphObject();
            FacebookRequestError error = result.getError();
            // A missing error maps to code 0, which never matches ERROR_DUPLICATED_LIKE.
            int errorCode = error != null ? error.getErrorCode() : 0;
            if (data != null || errorCode == ERROR_DUPLICATED_LIKE) {
                if (data != null) {
                    // The returned object's id is what a later delete() sends as its Graph path.
                    String id = (String) data.getProperty("id");
                    sLikeIds.put(mUrl, id);
                    FacebookLikeCache.get().put(mUrl);
                }
            }

        }

    }

    private class UnlikeOperation extends FacebookRequestOperation {

        public UnlikeOperation(Request request) {
            super(request);
        }

        @Override
        public void runOnUiThread(Response result) {
            super.runOnUiThread(result);

            // The URL is removed whatever the response says, including when it holds an error.
            FacebookLikeCache.get().remove(mUrl);

        }

    }

    /**
     * Lazily created single instance that stores liked URLs for isLiked, under the class's simple
     * name as its cache file name.
     */
    private static class FacebookLikeCache extends IncrementalCache<String> {

        private static FacebookLikeCache sInstance;

        public static FacebookLikeCache get() {
            if (sInstance == null) {
                sInstance = new FacebookLikeCache();
            }

            return sInstance;
        }

        @Override
        protected String getCacheFileName() {
            return FacebookLikeCache.class.getSimpleName();
        }
    }

}
