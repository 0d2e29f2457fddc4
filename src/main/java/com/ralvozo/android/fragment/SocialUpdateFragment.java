/*
 * Shows one social update with its author, post, actions, place name and a map, and reloads it
 * through a SingleUpdate model on refresh. onCreate takes the update or its ids from saved state
 * or the extras and builds the model. onViewCreated sets up the map, then renders at once if an
 * update is known or shows the loading view if not. It also registers a listener whose success
 * callback replaces mUpdate and renders again. onSaveInstanceState keeps the update and both ids
 * under the same keys that onCreate reads.
 */
package com.ralvozo.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.activity.SocialUpdateActivity;
import com.ralvozo.android.model.SimpleModelUpdateListener;
import com.ralvozo.android.model.SingleUpdate;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.provider.SocialUpdateMapProvider;
import com.ralvozo.android.share.OnShareButtonClickListener;
import com.ralvozo.android.share.UpdateShareProvider;
import com.ralvozo.android.social.SocialLoginProvider;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.view.UpdateActionSection;
import com.ralvozo.android.view.UpdatePostSection;
import com.ralvozo.android.view.UpdateUserSection;
import com.ralvozo.android.view.widget.BanjoToast;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import javax.inject.Inject;

public class SocialUpdateFragment extends BaseRefreshFragment {

    @Inject
    SocialUpdateMapProvider mMapProvider;

    @InjectView( R.id.social_update_user_section )
    UpdateUserSection mUserSection;
    @InjectView( R.id.social_update_post_section )
    UpdatePostSection mPostSection;
    @InjectView( R.id.social_update_action_section )
    UpdateActionSection mActionSection;
    @InjectView( R.id.social_update_location )
    TextView mUpdateLocation;
    @InjectView( R.id.view_container )
    View mContainer;
    @InjectView( R.id.loading_view )
    View mLoadingView;

    /**
     * Null until an update arrives through the extras, saved state or a successful load; rendering
     * is only started once it is set.
     */
    private SocialUpdate mUpdate;
    private String mUpdateId;
    private String mEventId;

    private SingleUpdate mSingleUpdate;

    private SupportMapFragment mMapFragment;

    /**
     * Chosen from the primary account's social provider; it stays null while no update is known,
     * which onActivityResult checks for.
     */
    private SocialLoginProvider mLoginProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the extras, so a recreated fragment restores what it
        // held rather than what it was launched with.
        if (savedInstanceState == null) {
            mUpdate = getExtras().getParcelable("extra.social.update");
            mUpdateId = getExtras().getString("extra.update.id");
            mEventId = getExtras().getString("extra.event.id");
        } else {
            mUpdate = savedInstanceState.getParcelable("extra.social.update");
            mUpdateId = savedInstanceState.getString("extra.update.id");
            mEventId = savedInstanceState.getString("extra.event.id");
        }

        // A full update overrides both ids read above. For example, if the update's place is an
        // event, mEventId becomes that place's id; any other place, or no place, leaves mEventId
        // null.
        if (mUpdate != null) {
            mLoginProvider = SocialLoginProvider.get(mUpdate.getPrimaryAccount().getSocialProvider());
            mUpdateId = mUpdate.getId();
            Place place = mUpdate.getPlace();
            mEventId = place != null && place.isEvent() ? place.getId() : null;
        }

        mSingleUpdate = new SingleUpdate(mUpdateId, mEventId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSingleUpdate.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.social.update", mUpdate);
        outState.putString("extra.update.id", mUpdateId);
        outState.putString("extra.event.id", mEventId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Title changes only reach the host when it is a SocialUpdateActivity; in any other
        // activity both setTitle overloads do nothing.
        if (getSocialUpdateActivity() != null) {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (getSocialUpdateActivity() != null) {
            super.setTitle(titleId);
        }
    }

    private void updateTitle() {
        if (mUpdate != null) {
            SocialAccount primaryAccount = mUpdate.getPrimaryAccount();
            if (primaryAccount != null) {
                // Twitter updates get the tweet string as title, and every other provider gets the
                // post string.
                setTitle(primaryAccount.getSocialProvider() == SocialProvider.TWITTER ? R.string.tweet
                    : R.string.post);
            }
        }
    }

    private SocialUpdateActivity getSocialUpdateActivity() {
        return getActivity() instanceof SocialUpdateActivity ? (SocialUpdateActivity) getActivity() : null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupMap();

        if (mUpdate != null) {
            renderUpdate();
        } else {
            // Without an update yet, the loading view stays up and the content is hidden until the
            // model succeeds.
            mLoadingView.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.GONE);
        }

        mSingleUpdate.registerListener(new SimpleModelUpdateListener<SingleUpdate>() {
            @Override
            public void onModelSuccess(SingleUpdate model) {
                super.onModelSuccess(model);
                // The place of the update shown so far is kept and set on the newly loaded one,
                // overriding any place the response carried.
                Place place = null;
                if (mUpdate != null) {
                    place = mUpdate.getPlace();
                }
                mUpdate = model.getLastResponse().getSocialUpdate();
                if (place != null) {
                    mUpdate.setPlace(place);
                }
                // Title and login provider are recomputed from the new update before renderUpdate,
                // which passes mLoginProvider on to the action section.
                updateTitle();
                mLoginProvider = SocialLoginProvider.get(mUpdate.getPrimaryAccount().getSocialProvider());

                renderUpdate();
            }

            @Override
            public void onModelFailure(SingleUpdate model) {
                super.onModelFailure(model);
                BanjoToast.makeError().show();
            }

            @Override
            public void onModelFinishLoading(SingleUpdate model) {
                super.onModelFinishLoading(model);
                // Hides the loading view and tells the base class that the refresh has ended.
                mLoadingView.setVisibility(View.GONE);
                onRefreshFinished();
            }
        }, getSourceTag());
    }

    private void setupMap() {
        mMapProvider.setupMap(getActivity(), getChildFragmentManager());
    }

    private void renderUpdate() {
        mUserSection.render(mUpdate, getTagName());
        mPostSection.render(mUpdate, getTagName());
        mPostSection.setShareButtonClickListener(new OnShareButtonClickListener() {
            @Override
            public void onShareButtonClick(SocialUpdate update, String tagName) {
                // The share uses the mUpdate field at click time rather than the update argument,
                // so the share reflects the most recently loaded update.
                UpdateShareProvider shareProvider = new UpdateShareProvider(SocialUpdateFragment.this, mUpdate);
                shareProvider.setTagName(tagName);
                shareProvider.show();
            }
        });
        mActionSection.render(this, mUpdate, mLoginProvider);

        Place place = mUpdate.getPlace();
        if (place != null) {
            mUpdateLocation.setText(place.getName());
            mUpdateLocation.setVisibility(View.VISIBLE);
        } else {
            mUpdateLocation.setVisibility(View.GONE);
        }

        renderMap();

        // The container is shown only after every section and the map have been filled.
        mContainer.setVisibility(View.VISIBLE);
    }

    private void renderMap() {
        LatLng coordinates = mUpdate.getCoordinates();
        // The intent opens the full-screen map layout with the update's coordinates and user; the
        // map provider receives it together with the container to draw the inline map.
        IntentBuilder fullMapIntent = new IntentBuilder(getActivity(), GenericFragmentActivity.class)
            .withLayoutId(R.layout.activity_full_map).withParcelable("extra.lat.lon", coordinates)
            .withParcelable("extra.user", mUpdate.getUser());

        mMapProvider.renderMap(getActivity(), mContainer, coordinates, fullMapIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to the login provider so that a social sign-in flow run from this
        // fragment can finish. Nothing is forwarded before an update is known.
        if (mLoginProvider != null) {
            mLoginProvider.onActivityResult(getActivity(), requestCode, resultCode, intent, getTagName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_social_update;
    }

    @Override
    public String getTagName() {
        return "Single Update View";
    }

    @Override
    public void onRefresh() {
        // Reloads through the model; the listener registered in onViewCreated renders the result
        // and ends the refresh.
        mSingleUpdate.refresh();
    }

    @Override
    protected void onViewLayout() {
        super.onViewLayout();

        // only need to render if we have an update
        if (mUpdate != null) {
            renderMap();
        }
    }
}
