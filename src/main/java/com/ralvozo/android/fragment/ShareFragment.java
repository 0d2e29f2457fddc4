/*
 * Composes and posts a share message to Twitter or Facebook, adding a link carried in the launch
 * extras. The provider decides the hint, character limit, location support and request type. The
 * link is kept in saved state so a recreated fragment posts the same one.
 */
package com.ralvozo.android.fragment;

import android.os.Bundle;
import android.widget.EditText;

import com.ralvozo.android.R;
import com.ralvozo.android.fragment.social.BaseSocialFragment;
import com.ralvozo.android.http.BaseRequest;
import com.ralvozo.android.http.social.FacebookPostRequest;
import com.ralvozo.android.http.social.PostTweetRequest;
import com.ralvozo.android.social.SocialProvider;

public class ShareFragment extends BaseSocialFragment
{

	public static final String EXTRA_LINK = "fragment.share.link";

	/**
	 * Facebook posts are limited to 500 characters, while Twitter uses the base class limit.
	 */
	private static final int FACEBOOK_CHARACTER_LIMIT = 500;

	private String mLink;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if (savedInstanceState == null)
		{
			// The link comes from the launch extras the first time and from saved state after
			// recreation.
			mLink = getExtras().getString(EXTRA_LINK);
		}
		else
		{
			mLink = savedInstanceState.getString(EXTRA_LINK);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putString(EXTRA_LINK, mLink);
	}

	@Override
	protected void setupEditText(EditText editText)
	{
		editText.setHint(R.string.share_hint);

		// The hint is set before the base setup, which then runs on this edit text.
		super.setupEditText(editText);
	}

	@Override
	protected boolean hasLocation()
	{
		// Location is offered only for Twitter, and only when the base class allows it.
		return super.hasLocation() && mProvider == SocialProvider.TWITTER;
	}

	@Override
	protected String getActionString()
	{
		return getString(R.string.share);
	}

	@Override
	protected int getCharacterLimit()
	{
		return mProvider == SocialProvider.TWITTER ? super.getCharacterLimit() : FACEBOOK_CHARACTER_LIMIT;
	}

	@Override
	protected BaseRequest getSocialRequest()
	{
		// A Twitter post sends the text with the location flag and no link. A Facebook post sends
		// the text with mLink.
		return mProvider == SocialProvider.TWITTER ? new PostTweetRequest(getUpdateText(), isLocationEnabled(), null) : new FacebookPostRequest(getUpdateText(), mLink);
	}

	@Override
	public String getTagName()
	{
		return "Share View";
	}

}
