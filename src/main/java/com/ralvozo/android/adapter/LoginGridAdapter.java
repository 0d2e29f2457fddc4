/*
 * Shows each login provider as a grid cell whose background card, icon and title all come from the
 * Provider itself. The items are fixed at construction from Provider.LOGIN_PROVIDERS.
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

public class LoginGridAdapter extends BanjoArrayAdapter<Provider> {

    public LoginGridAdapter(Context context) {
        // Arrays.asList wraps the provider array as a fixed-size list that keeps the array's
        // order.
        super(context, Arrays.asList(Provider.LOGIN_PROVIDERS));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.login_grid_item, null);
        }

        Provider provider = getItem(position);

        // Every bound field is set on each call, so a recycled cell keeps nothing from the
        // provider it showed before.
        convertView.setBackgroundDrawable(provider.getLoginCardDrawable());

        ImageView providerIcon = (ImageView) convertView.findViewById(R.id.icon);
        providerIcon.setImageResource(provider.getLoginIconId());

        TextView providerTitle = (TextView) convertView.findViewById(R.id.title);
        providerTitle.setText(provider.getDisplayName());

        return convertView;
    }
}
