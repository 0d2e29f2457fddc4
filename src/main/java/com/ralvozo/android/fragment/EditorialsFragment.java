/*
 * Shows a paged list of editorials for one social event, with a date header and loading indicators
 * at the top or bottom. onCreate restores or builds the Editorials model from the event id and a
 * start time, and registers this fragment as its listener. onViewCreated attaches an
 * EditorialAdapter and makes the model the list's pagination listener. The model callbacks then
 * feed each response into the adapter: a non-negative after value means rows go on top, otherwise
 * they are appended below. The model survives recreation through ModelStateCache under a key kept
 * in the saved state.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.RewindActivity;
import com.ralvozo.android.activity.RewindFirstExperienceActivity;
import com.ralvozo.android.adapter.BanjoHeaderFooterAdapter;
import com.ralvozo.android.adapter.EditorialAdapter;
import com.ralvozo.android.http.EditorialsResponse;
import com.ralvozo.android.model.BaseRequestModel;
import com.ralvozo.android.model.Editorials;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.model.node.update.Editorial;
import com.ralvozo.android.util.ExperienceUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.listitem.EventDateHeader;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;

import java.util.List;

public class EditorialsFragment extends BaseFragment implements OnModelUpdateListener<Editorials>, AdapterView.OnItemClickListener {

    @InjectView(R.id.list)
    BanjoListView mList;

    private EditorialAdapter mAdapter;
    private Editorials mEditorials;
    private SocialEvent mEvent;
    private Editorial mEditorial;
    private EventDateHeader mDateContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first creation the event and starting editorial come from the fragment's extras;
        // after recreation they come from the values written by onSaveInstanceState.
        Bundle bundle = (savedInstanceState == null)? getExtras() : savedInstanceState;

        mEvent = bundle.getParcelable("extra.place");
        mEditorial = bundle.getParcelable("extra.editorial");

        if (savedInstanceState != null) {
            // The model saved in onSaveInstanceState is taken back from ModelStateCache using the
            // stored key.
            mEditorials = (Editorials) ModelStateCache.remove(savedInstanceState.getString("key.event.editorials"));
        }

        // With nothing restored, a new model starts at the chosen editorial's time, or at the
        // current time in seconds when there is none; e.g. 12,345 ms becomes 12.345.
        if (mEditorials == null) {
            double time;
            if (mEditorial == null) {
                time = System.currentTimeMillis() / 1000.0;
            } else {
                time = mEditorial.getTime();
            }

            // mEvent must be present in the bundle, since its id is read without a null check.
            mEditorials = new Editorials(mEvent.getId(), time);
        }

        // onDestroy unregisters this listener, so model callbacks stop once the fragment is
        // destroyed.
        mEditorials.registerListener(this, getTagName());

        // show the rewind intro on a fresh start if it hasn't been seen yet and the activity isn't finishing
        boolean isRewindExperienceEnabled = ExperienceUtils.shouldShowExperience("viral.key.rewind");
        if (!getActivity().isFinishing() && isRewindExperienceEnabled && savedInstanceState == null) {
            new IntentBuilder(getActivity(), RewindFirstExperienceActivity.class).withReferrer(getTagName()).start(getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mEditorials.unregisterListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new adapter has no date header, so mDateContainer is cleared to let updateDateText add
        // one again.
        mAdapter = new EditorialAdapter(this, mEditorials.getEditorials());
        mDateContainer = null;

        mList.setAdapter(mAdapter);
        mList.setPaginationListener(mEditorials);
        mList.setOnItemClickListener(this);

        // If it's a fresh instance, or the adapter is empty, refresh
        if (savedInstanceState == null || mAdapter.isEmpty()) {
            mEditorials.refresh();
        } else if (!mEditorials.hasMore(0)) {
            updateDateText(mAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mEvent is set in onCreate, which runs before this callback, so it is not null here.
        setTitle(mEvent.getName());
        setSubtitle(mEvent.getLocationName());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("extra.place", mEvent);
        outState.putParcelable("extra.editorial", mEditorial);
        outState.putString("key.event.editorials", ModelStateCache.put(mEditorials));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_editorials;
    }

    @Override
    public String getTagName() {
        return "Editorials View";
    }

    @Override
    public void onModelSuccess(Editorials model) {
        EditorialsResponse lastResponse = model.getLastResponse();
        List<Editorial> editorials = lastResponse.getEditorials();

        // Once the top end has no more items, the event date header is added above them.
        if (!model.hasMore(0)) {
            updateDateText(mAdapter);
        }

        // we were calling for more at the top
        if (lastResponse.getAfter() >= 0) {
            // insertToTopPersistPosition keeps the visible row in place while newer rows go above
            // it; without a view the adapter is filled directly at index 0.
            if (mList != null) {
                WidgetUtils.insertToTopPersistPosition(mList, mAdapter, editorials, model.hasMore(0));
            } else {
                mAdapter.insertAll(editorials, 0);
            }
        } else {
            // Older items are appended, and the footer spinner stays only while hasMore(1) reports
            // more below.
            mAdapter.addAll(editorials);
            mAdapter.setLoadingFooterVisible(model.hasMore(1));
        }

        // On the first page (offset 0), when opened for a specific editorial, the list scrolls to
        // it; e.g. adapter position 3 with one header row selects list row 4.
        if ((lastResponse.getOffset() == 0) && (mEditorial != null) && (mList != null)) {
            WidgetUtils.postSetSelection(mList, mAdapter.getPosition(mEditorial) + mAdapter.getFirstItemIndex());
        }
    }

    @Override
    public void onModelFailure(Editorials model) {
        // The failed request's direction is not checked, so both spinners are hidden.
        BanjoToast.showError();

        mAdapter.setLoadingFooterVisible(false);
        mAdapter.setLoadingHeaderVisible(false);
    }

    @Override
    public void onModelBeginLoading(Editorials model) {
        // Shows the spinner at the end being loaded, using the same after test as onModelSuccess.
        if (model.getCurrentRequest().getAfter() >= 0) {
            mAdapter.setLoadingHeaderVisible(true);
        } else {
            mAdapter.setLoadingFooterVisible(true);
        }
    }

    @Override
    public void onModelFinishLoading(Editorials model) {}

    protected void updateLoadingViews(BaseRequestModel model) {
        // Footer follows hasMore(1) and header follows hasMore(0), the same pairing as the success
        // callback.
        mAdapter.setLoadingFooterVisible(model.hasMore(1));
        mAdapter.setLoadingHeaderVisible(model.hasMore(0));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows, so they are subtracted; e.g. with one header, position
        // 1 maps to adapter item 0.
        Editorial editorial = mAdapter.getItem(position - mAdapter.getFirstItemIndex());

        BanjoAnalytics.tag(getTagName(), "Click", "Editorial");

        new IntentBuilder(getActivity(), RewindActivity.class)
            .withParcelable("extra.place", mEvent)
            .withParcelable("extra.editorial", editorial)
            .start(getActivity());
    }

    private void updateDateText(BanjoHeaderFooterAdapter adapter) {
        // Does nothing when there is no event or it has no display date.
        if (mEvent != null && mEvent.getDisplayDate() != null) {
            // The header is created and added only once per adapter; later calls just re-render it.
            if (mDateContainer == null) {
                mDateContainer = new EventDateHeader(getActivity());

                adapter.addHeader(mDateContainer);
            }

            mDateContainer.render(mEvent);
        }
    }
}
