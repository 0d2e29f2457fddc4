/*
 * Binds a list of social updates to recycled feed rows. A row shows the author image and name,
 * influencer and friend markers, mutual-friend count, the update image and text, and distance and
 * relative time. The current user's own posts also get a delete control. getView runs a fixed
 * chain of render helpers, several of them protected so a subclass can replace one piece.
 * getFragmentClassName supplies the analytics tag and getLoadPolicy the image load policy.
 * Deleting a post removes it from the cached user feed, the server and this adapter, while
 * removeUpdates prunes by id in bulk.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.AbstractActivity;
import com.ralvozo.android.activity.FullImageActivity;
import com.ralvozo.android.activity.MutualFriendsActivity;
import com.ralvozo.android.activity.WebViewActivity;
import com.ralvozo.android.api.AbstractRequest;
import com.ralvozo.android.api.StatusResponse;
import com.ralvozo.android.api.updates.DeleteSocialUpdateRequest;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.injector.Injector;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.UserFeed;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.model.node.SponsoredUpdate;
import com.ralvozo.android.network.imagecache.CacheType;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.DateTimeUtils;
import com.ralvozo.android.util.DistanceUtils;
import com.ralvozo.android.util.IconUtils;
import com.ralvozo.android.util.IntentUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.share.ShareUtils;
import com.ralvozo.android.widget.CheckableLinearLayout;
import com.ralvozo.android.widget.InfluencerMessageDialog;
import com.ralvozo.android.widget.imageview.ShareableImageView;
import com.ralvozo.android.widget.imageview.SocialUserImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

public abstract class SocialUpdatesAdapter extends BanjoArrayAdapter<SocialUpdate> {

    static class ViewHolder {

        @InjectView(R.id.user_section)
        public ViewGroup userSection;

        @InjectView(R.id.user_image)
        public SocialUserImage userImage;

        @InjectView(R.id.user_name)
        public TextView userName;

        @InjectView(R.id.friend_indicator)
        public View friendIndicator;

        @InjectView(R.id.influencer_indicator)
        public View influencerIndicator;

        @InjectView(R.id.hash_tag_text)
        public TextView hashTagText;

        @InjectView(R.id.update_image)
        public ShareableImageView updateImage;

        @InjectView(R.id.mutual_button)
        public TextView mutualButton;

        @InjectView(R.id.info_section)
        public View infoSection;

        @InjectView(R.id.distance_text)
        public TextView distanceText;

        @InjectView(R.id.update_text)
        public TextView updateText;

        @InjectView(R.id.time_text)
        public TextView timeText;

        @InjectView(R.id.delete_button)
        public ImageView deleteButton;

        @InjectView(R.id.content)
        public CheckableLinearLayout content;

        @InjectView(R.id.view_more_text)
        public TextView viewMoreText;

        @InjectView(R.id.provider_download_link)
        public TextView downloadLink;

        public ViewHolder(View view) {
            Injector.injectViews(this, view);
        }
    }

    public SocialUpdatesAdapter(Context context, ArrayList<SocialUpdate> socialUpdates) {
        super(context, socialUpdates);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row gets its holder stored as the view tag, and recycled rows reuse that holder.
        // Because of this, every field below must be set on each bind or the previous update's
        // state shows through.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.places_feed_list_item, null);

            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        final SocialUpdate update = getItem(position);

        SocialUserImage userImageView = viewHolder.userImage;
        final SocialUser socialUser = update.getUser();
        userImageView.setUser(socialUser);

        TextView userTitleText = viewHolder.userName;
        setupTitleViews(update, userTitleText);
        userTitleText.setText(update.getTitleString());

        boolean isInfluencer = socialUser.isInfluencer();

        // Markers and hash tag text are reset first because the row may be recycled; the
        // influencer and friend renderers below only switch them on.
        viewHolder.friendIndicator.setVisibility(View.GONE);
        viewHolder.influencerIndicator.setVisibility(View.GONE);
        viewHolder.hashTagText.setVisibility(View.GONE);
        viewHolder.hashTagText.setOnClickListener(null);
        viewHolder.hashTagText.setText("");

        if (isInfluencer) {
            renderInfluencerIndicator(viewHolder, socialUser, update);
        }

        if (update.isFriend()) {
            renderFriendIndicator(viewHolder, update);
        }

        renderMutualFriendsCount(socialUser, viewHolder.mutualButton);

        ShareableImageView imageView = viewHolder.updateImage;
        imageView.setAnalyticsTag(getFragmentClassName());
        // The image is sized from the list's width as read at bind time.
        imageView.setImageViewLayoutParams(parent.getWidth());
        imageView.renderUpdate(update, getLoadPolicy(), CacheType.DEFAULT);

        // The listener is rebuilt per bind so it captures this row's update and position.
        imageView.setOnClickListener(getUpdateImageClickListener(update, position));

        TextView updateText = viewHolder.updateText;
        String text = update.getText();
        // Null or empty text hides the field; otherwise the text is parsed as HTML, so its markup
        // is rendered instead of shown raw.
        if (TextUtils.isEmpty(text)) {
            updateText.setText("");
            updateText.setVisibility(View.GONE);
        } else {
            updateText.setText(Html.fromHtml(text));
            updateText.setVisibility(View.VISIBLE);
        }

        renderInfo(update, viewHolder.distanceText, viewHolder.timeText, viewHolder.infoSection);

        // Visible only when the author's id equals the current user's id; the listener is attached
        // either way, but a GONE button receives no clicks.
        viewHolder.deleteButton.setVisibility(Me.get().getId().equals(update.getUser().getId()) ? View.VISIBLE : View.GONE);
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractActivity activity = (AbstractActivity) getContext();
                // Nothing is deleted until the user confirms in the dialog.
                activity.showConfirmationDialog(R.string.delete_post, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // When UserFeed holds a cached list for the current user, the update is
                        // dropped from it before the server request is sent.
                        ArrayList<SocialUpdate> userSocialUpdates = UserFeed.get(Me.get().getMeUser());
                        if (userSocialUpdates != null)
                            userSocialUpdates.remove(update);
                        ((AbstractActivity) getContext()).showLoadingMask();
                        DeleteSocialUpdateRequest request = new DeleteSocialUpdateRequest(update.getId());
                        request.delete(new AbstractRequest.RequestCallback<StatusResponse>() {
                            @Override
                            public void onRequestComplete(StatusResponse statusResponse, Exception e) {
                                // Only HTTP status 204 counts as a successful delete, and then the
                                // update is removed from this adapter. A null response or any
                                // other status shows the network error.
                                if (statusResponse != null && statusResponse.getStatus() == 204) {
                                    ((AbstractActivity) getContext()).hideLoadingMask();
                                    SocialUpdatesAdapter.this.remove(update);
                                } else {
                                    ((AbstractActivity) getContext()).showNetworkError();
                                }
                            }
                        });
                    }
                });
            }
        });

        // For the user's own posts the mutual button is made INVISIBLE, keeping its space,
        // overriding what renderMutualFriendsCount set. For other authors that visibility is left
        // as it was.
        viewHolder.mutualButton.setVisibility(Me.get().getId().equals(update.getUser().getId()) ? View.INVISIBLE : viewHolder.mutualButton.getVisibility());

        // These three renderers each set both states of their views, which the recycled row needs.
        renderBackground(update, viewHolder.content, viewHolder.userSection);
        renderViewMore(update, viewHolder.viewMoreText);
        renderDownLink(update, viewHolder.downloadLink);

        return convertView;
    }

    /**
     * Shows the download link only when the update has one. The text names the primary provider
     * when one is known, through download_app_name, and otherwise uses the generic downloadapp
     * string. Hiding the link also clears its listener so a recycled row cannot open an earlier
     * update's link.
     */
    private void renderDownLink(final SocialUpdate update, TextView downloadLink) {
        if (update.hasProviderDownloadLink()) {
            downloadLink.setVisibility(View.VISIBLE);

            String primaryProviderName = update.getPrimaryProviderName();
            if (TextUtils.isEmpty(primaryProviderName)) {
                downloadLink.setText(getContext().getResources().getString(R.string.downloadapp));
            } else {
                downloadLink.setText(getContext().getResources().getString(R.string.download_app_name, primaryProviderName));
            }

            downloadLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The link is read at click time from the update captured for this row.
                    String providerDownloadLink = update.getProviderDownloadLink();

                    BanjoAnalytics.tagEvent(getFragmentClassName(), "Download Link Click", providerDownloadLink);

                    IntentUtils.startViewIntent(getContext(), providerDownloadLink);
                }
            });
        } else {
            downloadLink.setVisibility(View.GONE);
            downloadLink.setOnClickListener(null);
        }
    }

    /**
     * Protected so subclasses can change the tap on the update image. The default tags the row
     * position for analytics and opens the full image with a source parameter built from the
     * update.
     */
    protected View.OnClickListener getUpdateImageClickListener(final SocialUpdate update, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BanjoAnalytics.tagEvent(getFragmentClassName(), "Full Image Click", String.valueOf(position));

                FullImageActivity.start(getContext(), update.getImageUrl(), ShareUtils.getSourceParam(null, update));
            }
        };
    }

    /**
     * A count above zero is shown as the button text, so 3 reads "3", and a tap opens the mutual
     * friends screen for that user. A count of zero hides the button.
     */
    private void renderMutualFriendsCount(final SocialUser socialUser, final TextView mutualFriendsButton) {
        if (socialUser.getMutualFriendsCount() > 0) {
            mutualFriendsButton.setVisibility(View.VISIBLE);
            mutualFriendsButton.setText(Integer.toString(socialUser.getMutualFriendsCount()));

            mutualFriendsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This event is tagged with the hosting context's class name, not
                    // getFragmentClassName as elsewhere in this adapter.
                    BanjoAnalytics.tagEvent(getContext().getClass().getSimpleName(), "Common Connection Click");

                    MutualFriendsActivity.start(getContext(), socialUser);
                }
            });
        } else {
            mutualFriendsButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hook for subclasses; the default only shows the friend marker, which getView hid just
     * before.
     */
    protected void renderFriendIndicator(ViewHolder holder, SocialUpdate update) {
        holder.friendIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * The influencer marker and the hash tag text share one listener that opens the influencer
     * dialog; the text shows the user's influencer tags.
     */
    protected void renderInfluencerIndicator(ViewHolder holder, final SocialUser socialUser, SocialUpdate update) {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new InfluencerMessageDialog(getContext()).show();
            }
        };

        holder.influencerIndicator.setVisibility(View.VISIBLE);
        holder.influencerIndicator.setOnClickListener(onClickListener);

        holder.hashTagText.setVisibility(View.VISIBLE);
        holder.hashTagText.setText(socialUser.getInfluencerTagsString());
        holder.hashTagText.setOnClickListener(onClickListener);
    }

    /**
     * Sponsored titles may wrap to two lines and others are cut to one; both branches set the
     * limit because rows are reused.
     */
    protected void setupTitleViews(SocialUpdate socialUpdate, TextView userTitleText) {
        if (socialUpdate.isSponsoredUpdate()) {
            userTitleText.setMaxLines(2);
        } else {
            userTitleText.setMaxLines(1);
        }
    }

    /**
     * Only sponsored updates get a view-more link. With relative updates it opens the sponsored
     * user screen; otherwise it opens a web view of the update's url, titled with the user's name.
     * The analytics label records which path was taken.
     */
    protected void renderViewMore(final SocialUpdate update, TextView viewMoreText) {
        if (update.isSponsoredUpdate()) {
            viewMoreText.setVisibility(View.VISIBLE);
            viewMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast relies on the isSponsoredUpdate check that guarded attaching this
                    // listener.
                    SponsoredUpdate sponsoredUpdate = (SponsoredUpdate) update;

                    String analyticsLabel;

                    boolean hasRelativeUpdates = CollectionUtils.isNotEmpty(sponsoredUpdate.getRelativeUpdates());
                    if (hasRelativeUpdates) {
                        analyticsLabel = "Multiple Sponsored Post Read More Tap";
                        ((AbstractActivity) getContext()).startSponsoredUserActivity(update.getUser(), sponsoredUpdate);
                    } else {
                        analyticsLabel = "Single Sponsored Post Read More Tap";
                        WebViewActivity.start((AbstractActivity) getContext(), sponsoredUpdate.getUrl(), sponsoredUpdate.getUser().getName());
                    }

                    BanjoAnalytics.tagEvent(getFragmentClassName(), analyticsLabel);

                }
            });
        } else {
            viewMoreText.setVisibility(View.GONE);
        }
    }

    /**
     * Sponsored updates hide the distance and time section. Others show the distance formatted
     * from meters and the creation time relative to now, with icons added to the time text by
     * IconUtils.
     */
    protected void renderInfo(SocialUpdate update, TextView distanceText, TextView timeText, View buttonSection) {
        if (update.isSponsoredUpdate()) {
            buttonSection.setVisibility(View.GONE);
        } else {
            buttonSection.setVisibility(View.VISIBLE);

            distanceText.setText(DistanceUtils.getDistanceString(update.getDistanceMeters()));
            String relativeTimeString = DateTimeUtils.getRelativeToNowString(update.getCreatedAt().getTime());

            IconUtils.setTextBodyWithIcons(timeText, update, relativeTimeString);
        }
    }

    /**
     * Both branches set both backgrounds, so a recycled row never keeps the sponsored styling.
     */
    protected void renderBackground(SocialUpdate update, CheckableLinearLayout contentLayout, ViewGroup userSection) {
        if (update.isSponsoredUpdate()) {
            contentLayout.setBackgroundResource(R.drawable.content_card_sponsored);
            userSection.setBackgroundResource(R.color.transparent_blue_background);
        } else {
            contentLayout.setBackgroundResource(R.drawable.list_item_background);
            userSection.setBackgroundResource(R.color.transparent);
        }
    }

    /**
     * Removes each update whose id is in idsToDelete from mList and compares getCount before and
     * after. Observers are notified only when the count changed. For example, 10 items with 2
     * matching ids leave 8 and trigger one refresh, while no matches redraw nothing.
     */
    public void removeUpdates(final Set<String> idsToDelete) {

        int originalCount = getCount();

        removeUpdate(idsToDelete, mList);

        if (originalCount != getCount()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Iterator.remove lets items be dropped during the walk without a
     * ConcurrentModificationException. Ids with no matching update are ignored, and every update
     * carrying a listed id is removed.
     */
    protected void removeUpdate(final Set<String> idsToDelete, ArrayList<SocialUpdate> updates) {
        Iterator<SocialUpdate> iterator = updates.iterator();

        while (iterator.hasNext()) {
            SocialUpdate socialUpdate = iterator.next();

            if (idsToDelete.contains(socialUpdate.getId())) {
                iterator.remove();
            }
        }
    }
}
