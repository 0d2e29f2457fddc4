/*
 * Lists the providers from Provider.getAccountsProviders and shows whether the user has linked
 * each one. A linked row shows the account's handle, or its name when the handle is empty, in
 * light blue with the add button hidden. An unlinked row shows the provider's display name in dark
 * gray with the add button visible.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.Provider;

public class AccountsSettingsAdapter extends BanjoArrayAdapter<Provider> {

    public AccountsSettingsAdapter(Context context) {
        super(context, Provider.getAccountsProviders());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.account_list_item, null);
        }

        // Rows are recycled, so both branches below set the text, the colour and the add button's
        // visibility.
        Provider provider = getItem(position);

        ImageView iconImage = (ImageView) convertView.findViewById(R.id.provider_icon);
        iconImage.setImageResource(provider.getLargeIconId());

        TextView handleText = (TextView) convertView.findViewById(R.id.handle);
        ImageView addButton = (ImageView) convertView.findViewById(R.id.add_button);

        if (Me.hasAccount(provider)) {
            String handle = Me.get().getAccount(provider).getHandle();

            // TextUtils.isEmpty treats null and "" alike, so a missing handle also falls back to
            // the account name.
            if (TextUtils.isEmpty(handle)) {
                handle = Me.get().getAccount(provider).getName();
            }

            handleText.setText(handle);
            handleText.setTextColor(getContext().getResources().getColor(R.color.light_blue));
            addButton.setVisibility(View.GONE);
        } else {
            handleText.setText(provider.getDisplayName());
            handleText.setTextColor(getContext().getResources().getColor(R.color.dark_gray));
            addButton.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
