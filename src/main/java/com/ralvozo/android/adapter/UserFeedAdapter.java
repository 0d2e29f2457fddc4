/*
 * Renders a user's feed of social updates as expandable list rows, newest first. Each row shows
 * the place, image, linkified text and relative time. Tapping a row flips a per-position expanded
 * flag and rebinds, which reveals a static map and up to two provider actions. The image opens a
 * swipeable gallery at the row's position. The author of an update can delete it after confirming;
 * this touches the shared UserFeed store, the server and this adapter, and posts a deletion event.
 * Rows reuse recycled views through a ViewHolder kept in the view tag.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.KeywordSearchTabsActivity;
import com.ralvozo.android.activity.SocialUpdateMapActivity;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.StatusResponse;
import com.ralvozo.android.api.updates.DeleteSocialUpdateRequest;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.events.EventSocialUpdateDeleted;
import com.ralvozo.android.fragment.SocialUserFragment;
import com.ralvozo.android.fragment.TouchGalleryFragment;
import com.ralvozo.android.listener.GalleryPaginationListener;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.UserFeed;
import com.ralvozo.android.model.node.Provider;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.IconUtils;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.LinkifyTextView;
import com.ralvozo.android.widget.imageview.ShareableImageView;
import com.ralvozo.android.widget.imageview.StaticMapImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserFeedAdapter extends BanjoArrayAdapter<SocialUpdate> {
    /**
     * Expanded state is keyed by list position and created lazily on the first toggle; a missing
     * key reads as collapsed.
     */
    private SparseBooleanArray mExpanded;
    /**
     * Handed to the gallery when a thumbnail is tapped; it stays null unless
     * setGalleryPaginationListener is called.
     */
    private GalleryPaginationListener mGalleryPaginationListener;
    /**
     * Owner of this feed, passed through to the gallery.
     */
    private SocialUser mUser;

    public UserFeedAdapter(Context context, ArrayList<SocialUpdate> updates, SocialUser user) {
        super(context, updates);

        mUser = user;
    }

    @Override
    protected void sort(List<SocialUpdate> items) {
        Collections.sort(items, new Comparator<SocialUpdate>() {
            @Override
            public int compare(SocialUpdate lhs, SocialUpdate rhs) {
                // Negating the comparison reverses natural order, so an update created later sorts
                // before an earlier one, giving newest first.
                return lhs.getCreatedAt().compareTo(rhs.getCreatedAt()) * -1;
            }
        });
    }

    public boolean isExpanded(int position) {
        // Safe to call before any toggle: with no array, every position reads false.
        return mExpanded != null ? mExpanded.get(position, false) : false;
    }

    public void toggleExpanded(int position) {
        if (mExpanded == null) {
            // The current count serves only as a capacity hint; positions beyond it still work.
            mExpanded = new SparseBooleanArray(getCount());
        }

        boolean expanded = isExpanded(position);

        mExpanded.put(position, !expanded);
        // getView reads the flag, so rebinding is what shows or hides the expandable section.
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.user_feed_list_item, null);
        }

        // A freshly inflated view has no tag yet, so the holder is built once and cached; recycled
        // views reuse it.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        if (holder == null) {
            holder = new ViewHolder();
            holder.placeText = (TextView) convertView.findViewById(R.id.place_text);
            holder.updateImage = (ShareableImageView) convertView.findViewById(R.id.update_image);
            holder.updateText = (LinkifyTextView) convertView.findViewById(R.id.update_text);
            holder.expandable = (ViewGroup) convertView.findViewById(R.id.expandable);
            holder.map = (StaticMapImageView) convertView.findViewById(R.id.map);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
            holder.expandArrow = (ImageView) convertView.findViewById(R.id.expand_arrow);
            holder.providerText = (TextView) convertView.findViewById(R.id.provider_text);
            holder.providerActionContainer1 = (ViewGroup) convertView
                    .findViewById(R.id.provider_action_container1);
            holder.providerActionContainer2 = (ViewGroup) convertView
                    .findViewById(R.id.provider_action_container2);
            holder.providerAction1 = (ImageView) convertView
                    .findViewById(R.id.provider_action1);
            holder.providerAction2 = (ImageView) convertView
                    .findViewById(R.id.provider_action2);
            holder.deleteButton = (ImageView) convertView
                    .findViewById(R.id.delete_button);
            holder.downloadLink = (TextView) convertView
                    .findViewById(R.id.provider_download_link);

            convertView.setTag(holder);
        }
        // Listeners are reattached on every bind because a recycled view may now stand for a
        // different position.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpanded(position);
            }
        });
        final SocialUpdate update = getItem(position);

        // place/venue name
        TextView placeText = holder.placeText;
        if (update.getPlace() != null) {
            placeText.setText(update.getPlace().getDisplayName());
            if (!TextUtils.isEmpty(update.getPlace().getDisplayName())) {
                placeText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the text's space in the layout, unlike GONE.
                placeText.setVisibility(View.INVISIBLE);
            }
        } else {
            placeText.setVisibility(View.INVISIBLE);
        }

        // thumbnail
        ShareableImageView thumbnail = holder.updateImage;
        thumbnail.setAnalyticsTag(getFragmentClassName());
        // The image size is derived from the list's current width.
        thumbnail.setImageViewLayoutParams(parent.getWidth());
        thumbnail.renderUpdate(update, getLoadPolicy(), CacheType.DEFAULT);
        thumbnail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position becomes the gallery's starting index. The cast requires this
                // adapter's context to be an AbstractActivity.
                TouchGalleryFragment.startWithSocialUpdates((AbstractActivity) mContext,
                        mGalleryPaginationListener, position, mUser);
            }
        });

        // message text
        LinkifyTextView updateText = holder.updateText;
        updateText.setText(update.getText());
        updateText.setVisibility(TextUtils.isEmpty(update.getText()) ? View.GONE : View.VISIBLE);
        if (update.hasPlace()) {
            updateText.setLinkMask(17);
        } else {
            updateText.setLinkMask(Linkify.WEB_URLS);
        }
        // we need to do some special handling of the links
        updateText.setOnLinkClickListener(new LinkifyTextView.OnLinkClickListener() {

            @Override
            public void onLinkClicked(TextView tv, String link) {
                // A hashtag link carries its keyword after the first colon. The split limit of 2
                // keeps later colons inside the keyword, so "hashtag:a:b" searches for "a:b" with
                // the update's place. Every other link goes to startUrl.
                if (link.startsWith("hashtag:")) {
                    String[] fields = link.split(":", 2);
                    if (fields.length > 1) {
                        KeywordSearchTabsActivity.start(getContext(), update.getPlace(), fields[1]);
                    }

                } else {
                    ((AbstractActivity) getContext()).startUrl(link);
                }
            }
        });

        // expandable component
        final ViewGroup expandable = holder.expandable;
        StaticMapImageView map = holder.map;
        if (isExpanded(position)) {
            // Coordinates are set only for expanded rows, so collapsed rows do no map work.
            map.setCoordinates(update.getLatitude(), update.getLongitude());
        }
        map.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                BanjoAnalytics.tagEvent(getContext().getClass().getSimpleName(),
                        "User Feed Map Click");
                startUpdateMapActivity(update);
            }
        });

        if (isExpanded(position)) {
            // Provider actions are bound only for expanded rows.
            populateProviderActions(holder, update);
            expandable.setVisibility(View.VISIBLE);
        } else {
            expandable.setVisibility(View.GONE);
        }

        // detail text
        TextView timeText = holder.timeText;
        // The creation time is turned into a string relative to now, then IconUtils renders it
        // into the text view together with the update.
        String timeString = DateTimeUtils.getRelativeToNowString(update.getCreatedAt().getTime());
        IconUtils.setTextBodyWithIcons(timeText, update, timeString);

        // expand arrow
        ImageView expandArrow = holder.expandArrow;
        // The arrow's selected state mirrors the expanded flag.
        expandArrow.setSelected(isExpanded(position));

        // Delete is offered only when the signed-in user's id equals the author's id.
        // Me.get().getId() must be non-null here, because equals is called on it.
        holder.deleteButton.setVisibility(Me.get().getId().equals(update.getUser().getId()) ? View.VISIBLE : View.GONE);
        holder.deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AbstractActivity) getContext()).showConfirmationDialog(R.string.delete_post, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The update is dropped from the shared UserFeed store as soon as the user
                        // confirms, before the server request is sent.
                        UserFeed.get(Me.get().getMeUser()).remove(update);
                        ((AbstractActivity) getContext()).showLoadingMask();
                        new DeleteSocialUpdateRequest(update.getId()).delete(new AbstractRequest.RequestCallback<StatusResponse>() {
                            @Override
                            public void onRequestComplete(StatusResponse response, Exception exception) {
                                // Only a 204 status counts as success. On success the mask is
                                // hidden, other listeners are told through the bus event, and the
                                // row leaves this adapter. Any other status, or a null response,
                                // goes to showNetworkError.
                                if (response != null && response.getStatus() == 204) {
                                    ((AbstractActivity) getContext()).hideLoadingMask();
                                    BusProvider.get().post(new EventSocialUpdateDeleted(update));
                                    UserFeedAdapter.this.remove(update);
                                } else {
                                    ((AbstractActivity) getContext()).showNetworkError();
                                }
                            }
                        });
                    }
                });
            }
        });


        renderDownLink(update, holder.downloadLink);
        return convertView;
    }

    private void renderDownLink(final SocialUpdate update, TextView downloadLink) {
        // Both branches set visibility and the listener explicitly, so a recycled row never keeps
        // another update's link.
        if (update.hasProviderDownloadLink()) {
            downloadLink.setVisibility(View.VISIBLE);
            String providerName = update.getPrimaryProviderName();
            // A null or empty provider name falls back to the generic download text; otherwise the
            // name is inserted into the formatted string.
            downloadLink.setText(TextUtils.isEmpty(providerName) ? getContext().getResources().getString(R.string.downloadapp)
                    : getContext().getResources().getString(R.string.download_app_name, providerName));
            downloadLink.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read at click time and sent to analytics before the view intent
                    // is started.
                    String downloadLink = update.getProviderDownloadLink();
                    BanjoAnalytics.tagEvent(getFragmentClassName(), "Download Link Click", downloadLink);
                    IntentUtils.startViewIntent(getContext(), downloadLink);
                }
            });
        } else {
            downloadLink.setVisibility(View.GONE);
            downloadLink.setOnClickListener(null);
        }
    }

    private void populateProviderActions(ViewHolder holder, final SocialUpdate update) {
        // Assumes the update has a primary provider with a non-null action-icon array; either
        // being null throws here.
        Provider provider = update.getPrimaryProvider();

        TextView providerText = holder.providerText;
        ViewGroup container1 = holder.providerActionContainer1;
        ViewGroup container2 = holder.providerActionContainer2;
        ImageView action1 = holder.providerAction1;
        ImageView action2 = holder.providerAction2;

        int[] actionIcons = provider.getActionIcons();

        // set provider text
        providerText.setText(provider.getDisplayName());
        providerText.setCompoundDrawablesWithIntrinsicBounds(provider.getMediumIconId(), 0, 0, 0);

        // set provider actions
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The number of icons decides the layout. With none, container1 is hidden. With one, only
        // container1 shows, aligned right. With two or more, both show and container1 is aligned
        // left; for example, one icon gives container1 right-aligned and container2 GONE.
        if (actionIcons.length > 0) {
            action1.setImageResource(actionIcons[0]);
            container1.setOnClickListener(provider.getActionClickListener(mContext, update, 0));
            container1.setVisibility(View.VISIBLE);

            if (actionIcons.length > 1) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            // For a like action, the selected state shows whether the update is already liked.
            if (provider.isLikeAction(0)) {
                container1.setSelected(update.isLiked());
            }

            // The params are built fresh on each bind, so alignment rules from an earlier bind
            // never pile up on container1.
            container1.setLayoutParams(params);
        } else {
            container1.setVisibility(View.GONE);
        }

        if (actionIcons.length > 1) {
            action2.setImageResource(actionIcons[1]);
            container2.setOnClickListener(provider.getActionClickListener(mContext, update, 1));
            container2.setVisibility(View.VISIBLE);

            if (provider.isLikeAction(1)) {
                container2.setSelected(update.isLiked());
            }
        } else {
            container2.setVisibility(View.GONE);
        }
    }

    private void startUpdateMapActivity(SocialUpdate update) {
        Intent intent = new Intent(mContext, SocialUpdateMapActivity.class);
        // The key must match what SocialUpdateMapActivity reads; the whole update travels inside
        // the Intent extras.
        intent.putExtra("update.extra.update", update);
        mContext.startActivity(intent);
    }

    public void setGalleryPaginationListener(GalleryPaginationListener listener) {
        mGalleryPaginationListener = listener;
    }

    @Override
    public String getFragmentClassName() {
        // Serves as the analytics tag for thumbnail and download-link events.
        return SocialUserFragment.class.getSimpleName();
    }

    /**
     * Caches each row's child views so the findViewById lookups run only once per inflated row.
     */
    static class ViewHolder {
        public TextView placeText;
        public ShareableImageView updateImage;
        public LinkifyTextView updateText;
        public ViewGroup expandable;
        public StaticMapImageView map;
        public TextView timeText;
        public ImageView expandArrow;
        public TextView providerText;
        public ViewGroup providerActionContainer1;
        public ViewGroup providerActionContainer2;
        public ImageView providerAction1;
        public ImageView providerAction2;
        public ImageView deleteButton;
        public TextView downloadLink;
    }
}
