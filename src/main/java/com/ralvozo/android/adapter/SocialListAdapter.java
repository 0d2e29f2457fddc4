/*
 * Lists the fixed provider array Provider.CONTENT_PROVIDERS as rows. Each row has the provider's
 * large icon, its display name and its social subtitle string resource. The row layout is inflated
 * only for new views, and its three children are looked up and rebound on every call.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.Provider;

import java.util.Arrays;

public class SocialListAdapter extends BanjoArrayAdapter<Provider> {

    public SocialListAdapter(Context context) {
        super(context, Arrays.asList(Provider.CONTENT_PROVIDERS));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.social_list_item, null);
        }

        Provider provider = getItem(position);

        // Children are found by id on each bind, so social_list_item must hold provider_icon,
        // provider_title and provider_subtitle views of these types.
        final ImageView providerIcon = (ImageView) convertView.findViewById(R.id.provider_icon);
        providerIcon.setImageResource(provider.getLargeIconId());

        final TextView providerTitle = (TextView) convertView.findViewById(R.id.provider_title);
        providerTitle.setText(provider.getDisplayName());

        final TextView providerSubtitle = (TextView) convertView.findViewById(R.id.provider_subtitle);
        providerSubtitle.setText(provider.getSocialSubtitleId());

        return convertView;
    }
}
