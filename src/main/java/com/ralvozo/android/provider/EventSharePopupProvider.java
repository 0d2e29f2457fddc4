/*
 * Shows a share prompt for a Place and picks one of two UIs by whether a share message was set.
 * With a message it shows an EventSharePopupView in a dialog that cannot be cancelled; without one
 * it shows a FacebookShareBanner. createShareProvider is the only public way to build it, and it
 * wires in a PlaceShareProvider for the fragment. The setters return this for chaining and must
 * run before showInActivity or showInContainer, which read the fields at that moment. The creation
 * time, stamped in the constructor or set by setCreateTime, lets callers measure age with
 * getTimeDiff.
 */
package com.ralvozo.android.provider;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.share.PlaceShareProvider;
import com.ralvozo.android.share.ShareProvider;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.widget.EventSharePopupView;
import com.ralvozo.android.view.widget.FacebookShareBanner;

public class EventSharePopupProvider {

    private Place mPlace;

    private ShareProvider mShareProvider;

    private String mShareMessage;

    private String mShareText;

    private long mCurrentTime;

    private EventSharePopupProvider(Place place, ShareProvider shareProvider) {
        mPlace = place;
        mShareProvider = shareProvider;
        mCurrentTime = System.currentTimeMillis();
    }

    public static EventSharePopupProvider createShareProvider(BaseFragment fragment, Place place) {
        ShareProvider shareProvider = new PlaceShareProvider(fragment, place);
        return new EventSharePopupProvider(place, shareProvider);
    }

    public EventSharePopupProvider setShareMessage(String shareMessage) {
        mShareMessage = shareMessage;
        return this;
    }

    public EventSharePopupProvider setShareText(String shareText) {
        mShareText = shareText;
        return this;
    }

    public void showInActivity(Activity activity) {
        if (StringUtils.isNotEmpty(mShareMessage)) {
            showEventSharePopupView(activity);
        } else {
            FacebookShareBanner facebookShareBanner = createFacebookShareBanner(activity);
            facebookShareBanner.showInActivity(activity);
        }
    }

    public void showInContainer(ViewGroup container) {
        // With a message, the container supplies only its Context; the popup opens as a dialog,
        // not inside the container.
        if (StringUtils.isNotEmpty(mShareMessage)) {
            showEventSharePopupView(container.getContext());
        } else {
            FacebookShareBanner facebookShareBanner = createFacebookShareBanner(container.getContext());
            facebookShareBanner.showInContainer(container);
        }
    }

    protected FacebookShareBanner createFacebookShareBanner(Context context) {
        FacebookShareBanner facebookShareBanner = new FacebookShareBanner(context, mShareProvider);
        facebookShareBanner.setShareText(mShareText);
        return facebookShareBanner;
    }

    protected void showEventSharePopupView(Context context) {
        EventSharePopupView eventSharePopupView = new EventSharePopupView(context);

        // Logs a Show event under the view's tag name before the dialog appears.
        BanjoAnalytics.tag(eventSharePopupView.getTagName(), "Action", "Show");

        eventSharePopupView.setShareMessage(mShareMessage, mShareText);

        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(eventSharePopupView).setCancelable(false)
                .setInverseBackgroundForced(true).create();

        // The dialog has to exist before this line, because the view's click listener receives it
        // together with the share provider and the place.
        eventSharePopupView.render(mPlace).setClickListener(alertDialog, mShareProvider, mPlace);

        WidgetUtils.showDialog(alertDialog);
    }

    public EventSharePopupProvider setCreateTime(long currentTime) {
        mCurrentTime = currentTime;
        return this;
    }

    public long getCreatedTime() {
        return mCurrentTime;
    }

    public long getTimeDiff() {
        // Milliseconds since the creation time; the result is negative if setCreateTime was given
        // a later time.
        return System.currentTimeMillis() - getCreatedTime();
    }
}
