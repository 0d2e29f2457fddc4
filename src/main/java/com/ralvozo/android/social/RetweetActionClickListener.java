/*
 * Offers a choice between a plain retweet and a quote tweet after the base click listener has
 * confirmed a usable account. A plain retweet posts a RetweetRequest at once; a quote tweet opens
 * GenericFragmentActivity in dialog mode with the quote-tweet layout, passing the provider, the
 * referrer tag and the update.
 */
package com.ralvozo.android.social;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.GenericFragmentActivity;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.http.social.RetweetRequest;
import com.ralvozo.android.model.node.update.SocialUpdate;
import com.ralvozo.android.util.IntentBuilder;
import com.ralvozo.android.util.analytics.AnalyticsEvent;
import com.ralvozo.android.util.analytics.BanjoAnalytics;

public class RetweetActionClickListener extends SocialActionClickListener {

	public RetweetActionClickListener(BaseFragment fragment, SocialUpdate update, SocialLoginProvider loginProvider) {
		super(fragment, update, loginProvider);
	}

	@Override
	protected void onAction(final Context context) {
		// Items come from the twitter_tweet array resource; index 1 must stay the quote option,
		// because every other index is treated as a plain retweet.
		new AlertDialog.Builder(context).setItems(R.array.twitter_tweet, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (1 == which) { // quoted tweet
					// Each branch tags analytics before acting, so the event is recorded whatever
					// the request or activity later does.
					BanjoAnalytics.tag(getTagName(),
										AnalyticsEvent.getKeyAction(getProvider().getDisplayName()),
										"Quote Tweet");
					new IntentBuilder(context, GenericFragmentActivity.class)
						.withLayoutId(R.layout.activity_quote_tweet)
						.withDialogMode()
						.withSerializable("extra.network.provider", getProvider())
						.withReferrer(getTagName())
						.withParcelable("extra.social.update", mUpdate)
						.startActivity(context);
				} else {
					BanjoAnalytics.tag(getTagName(),
										AnalyticsEvent.getKeyAction(getProvider().getDisplayName()),
										"Retweet");
					new RetweetRequest(mUpdate).post();
				}
			}
		}).show();
	}

	@Override
	public int getActionIconResId() {
		return R.drawable.btn_social_tweet;
	}

}
