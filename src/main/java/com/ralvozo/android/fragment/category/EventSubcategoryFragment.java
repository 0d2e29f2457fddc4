/*
 * Shows the social events of one event subcategory in a paged list, backed by a Category model
 * from the injected Categories store. onCreate recovers the model from ModelStateCache or looks it
 * up. onViewCreated builds the adapter and registers this fragment as the model's listener.
 * refresh loads the category's stored items into the adapter and connects the list's pagination to
 * the model. Bus events and new intents switch the category through onCategoryChange, and the
 * model callbacks append or replace pages, toggle the loading footer and end the pull-to-refresh.
 */
package com.ralvozo.android.fragment.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import butterknife.InjectView;
import butterknife.Optional;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.DashboardActivity;
import com.ralvozo.android.activity.EventFeedActivity;
import com.ralvozo.android.activity.category.CategoryActivity;
import com.ralvozo.android.adapter.PlaceAdapter;
import com.ralvozo.android.event.CategorySelectedEvent;
import com.ralvozo.android.fragment.BaseRefreshFragment;
import com.ralvozo.android.http.EventCategoryResponse;
import com.ralvozo.android.model.ModelStateCache;
import com.ralvozo.android.model.OnModelUpdateListener;
import com.ralvozo.android.model.category.Categories;
import com.ralvozo.android.model.category.Category;
import com.ralvozo.android.model.node.EventCategory;
import com.ralvozo.android.model.node.SocialEvent;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.ResourceUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.view.SectionHeader;
import com.ralvozo.android.view.widget.BanjoListView;
import com.ralvozo.android.view.widget.BanjoToast;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class EventSubcategoryFragment extends BaseRefreshFragment implements OnModelUpdateListener<Category>,
                                                                             AdapterView.OnItemClickListener {

    @Inject Categories mCategories;

    @InjectView(R.id.list) BanjoListView mListView;
    @InjectView(R.id.section_header) @Optional SectionHeader mSectionHeader;

    private PlaceAdapter<SocialEvent> mAdapter;
    /**
     * The parent category. It decides whether the category menu button shows, and it is saved
     * across recreation.
     */
    private EventCategory mParentCategory;
    private EventCategory mCategory;
    private Category mCategoryModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle state = savedInstanceState == null ? getExtras() : savedInstanceState;
        mParentCategory = state.getParcelable("extra.event.category");
        EventCategory categoryInfo = state.getParcelable("extra.event.subcategory");
        if (savedInstanceState != null) {
            String key = savedInstanceState.getString("key.event.category");
            // The model saved by onSaveInstanceState is taken back by its key. A null result falls
            // through to a fresh lookup from the subcategory info.
            mCategoryModel = (Category) ModelStateCache.remove(key);
        }
        if (mCategoryModel == null) {
            mCategoryModel = mCategories.get(categoryInfo);
        }
        mCategory = mCategoryModel.getEventCategory();
        setHasOptionsMenu(ResourceUtils.hasSplitView() || getDashboardActivity() == null);
    }

    @Override
    protected boolean canChildScrollUp() {
        // The base refresh fragment gets its answer from the list view's scroll position.
        return WidgetUtils.canListViewScrollUp(mListView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        updateTitle();
        mAdapter = new PlaceAdapter<>(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        // Registered only after mAdapter exists, because the model callbacks write straight into
        // the adapter.
        getCategoryModel().registerListener(this, getSourceTag());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // After recreation, the saved items are shown and pagination is reconnected without
            // asking the model to reload.
            refresh(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra.event.category", mParentCategory);
        outState.putParcelable("extra.event.subcategory", mCategory);
        String key = ModelStateCache.put(mCategoryModel);
        outState.putString("key.event.category", key);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getCategoryModel().unregisterListener(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        EventCategory categoryInfo = intent.getParcelableExtra("extra.event.subcategory");
        onCategoryChange(categoryInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.category, menu);
        MenuItem categoryButton = menu.findItem(R.id.menu_category);
        if (categoryButton != null) {
            // The category button appears only when a parent category was passed in.
            categoryButton.setVisible(mParentCategory != null);
        }
    }

    private void updateTitle() {
        if (mSectionHeader != null) {
            mSectionHeader.render(mCategory.getName());
        }
    }

    @Subscribe
    public void onCategorySelected(CategorySelectedEvent event) {
        EventCategory category = event.getCategory();
        // Only flat categories that differ from the one on screen cause a switch, so selecting the
        // current one again does nothing.
        if (category.isFlat() && !StringUtils.equals(category.getId(), mCategory.getId())) {
            onCategoryChange(category);
        }
    }

    private Category getCategoryModel() {
        return mCategoryModel;
    }

    private void onCategoryChange(EventCategory category) {
        // The old model's listener is removed before the new model is fetched, so late updates for
        // the old category cannot reach this fragment.
        getCategoryModel().unregisterListener(this);
        mCategoryModel = mCategories.get(category);
        mCategory = mCategoryModel.getEventCategory();
        getCategoryModel().registerListener(this, getSourceTag());
        if (getCategoryActivity() != null) {
            getCategoryActivity().setSubcategory(mCategory);
        }

        // The list jumps to the top before the new category's items replace the old rows.
        WidgetUtils.setSelectionToTop(mListView);
        updateTitle();
        refresh(true);
    }

    public void refresh(boolean shouldRefresh) {
        // The category's stored items are shown at once, and the list's pagination is pointed at
        // the current model. This matters after a switch, because the old model was the previous
        // pagination target.
        mAdapter.replaceAll(mCategory.getItems());
        mListView.setPaginationListener(getCategoryModel());

        if (shouldRefresh) {
            // Passing true also asks the model to reload. The items shown above stay until
            // onModelSuccess replaces them.
            getCategoryModel().refresh(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_subcategory;
    }

    @Override
    public void onModelSuccess(Category model) {
        EventCategoryResponse response = model.getLastResponse();
        if (response != null) {
            List<SocialEvent> items = response.getSocialEvents();

            // A positive offset marks a later page, whose items are appended to both the adapter
            // and the category's own list. Offset 0 is a first page and replaces both.
            if (response.getOffset() > 0) {
                mAdapter.addAll(items);
                mCategory.getItems().addAll(items);
            } else {
                mAdapter.replaceAll(items);
                mCategory.setItems(items);
            }

        } else {
            // With no last response, the category's stored items are shown, but an empty list
            // leaves the adapter as it is.
            List<SocialEvent> items = mCategory.getItems();
            if (CollectionUtils.isNotEmpty(items)) {
                mAdapter.replaceAll(items);
            }
        }
    }

    @Override
    public void onModelFailure(Category model) {
        BanjoToast.showError();
    }

    @Override
    public void onModelBeginLoading(Category model) {
        // The loading footer stays visible from the start of a load until onModelFinishLoading
        // hides it.
        mAdapter.setLoadingFooterVisible(true);
    }

    @Override
    public void onModelFinishLoading(Category model) {
        onRefreshFinished();
        mAdapter.setLoadingFooterVisible(false);
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        BanjoAnalytics.tag(getTagName(), AnalyticsEvent.getKeyIndex("Event Click"), String.valueOf(position));
        // The position is used directly as the adapter index, since this list adds no header views
        // of its own.
        SocialEvent socialEvent = mAdapter.getListItem(position);
        IntentBuilder builder = new IntentBuilder(getActivity(), EventFeedActivity.class);
        // The selected event is passed under the place extra key, along with this view's tag name
        // as the referrer.
        builder.withParcelable("extra.place", socialEvent);
        builder.withReferrer(getTagName());
        builder.startActivity(getActivity());
    }

    @Override
    public void onRefresh() {
        refresh(true);
    }

    @Override
    public String getTagName() {
        return "Event Subcategory View";
    }

    private DashboardActivity getDashboardActivity() {
        return getActivity() instanceof DashboardActivity ? (DashboardActivity) getActivity() : null;
    }

    private CategoryActivity getCategoryActivity() {
        return getActivity() instanceof CategoryActivity ? (CategoryActivity) getActivity() : null;
    }

}
