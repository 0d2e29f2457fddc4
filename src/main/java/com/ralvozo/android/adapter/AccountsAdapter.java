/*
 * Lists social accounts plus one placeholder row for each provider that can add accounts but has
 * no account in the list. A placeholder is a SocialAccount built from just a provider name, so its
 * account id is empty. That empty id marks it inactive, both when choosing the view type and when
 * creating the row. replaceAll loads the real accounts through the parent and then puts
 * placeholders at the top.
 */
package com.ralvozo.android.adapter;

import android.view.View;

import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.social.SocialProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.listitem.AccountListItem;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.InactiveAccountListItem;

import java.util.Collection;
import java.util.Set;

public class AccountsAdapter extends BanjoHeaderFooterAdapter<SocialAccount> {

    /**
     * This is a third view type after the parent's normal (0) and header/footer (1), which is why
     * getViewTypeCount adds one.
     */
    protected static final int VIEW_TYPE_INACTIVE = 2;

    private boolean mEditMode;

    public AccountsAdapter(BaseFragment fragment) {
        this(fragment, false);
    }

    public AccountsAdapter(BaseFragment fragment, boolean editMode) {
        super(fragment);
        mEditMode = editMode;
    }

    @Override
    public View getView(int position, View convertView) {
        final SocialAccount account = getItem(position);
        // The position here already has headers subtracted by the parent. Recycled views match
        // this row's kind because getItemViewType gives inactive rows their own type.
        boolean isInactive = StringUtils.isEmpty(account.getAccountId());

        if (convertView == null) {
            if (isInactive) {
                convertView = new InactiveAccountListItem(getContext());
            } else {
                convertView = createListItem();
            }
        }

        ((BaseListItem<SocialAccount>)convertView).render(account);
        return convertView;
    }

    @Override
    protected BaseListItem<SocialAccount> createListItem() {
        return new AccountListItem(getContext(), mEditMode);
    }
    
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        if (type == VIEW_TYPE_NORMAL) {
            // This position is raw, headers included, so getListItem subtracts the header count.
            // For example, with one header, position 3 reads list index 2.
            final SocialAccount account = getListItem(position);

            if (StringUtils.isEmpty(account.getAccountId())) {
                type = VIEW_TYPE_INACTIVE;
            }
        }

        return type;
    }

    @Override
    public void replaceAll(Collection<? extends SocialAccount> items) {
        super.replaceAll(items);
        addInactiveNetworks(items);
    }

    private void addInactiveNetworks(Collection<? extends SocialAccount> items) {

        final Set<SocialProvider> myProviders = CollectionUtils.newHashSet();

        for (SocialAccount account : items) {
            // A set of the providers that already have accounts, used to decide which placeholders
            // are needed.
            myProviders.add(SocialProvider.from(account.getProvider()));
        }

        final SocialProvider[] providers = SocialProvider.values();
        // The loop runs from the last provider down to index 1, so providers[0] never gets a
        // placeholder. Because each insert goes to index 0, the placeholders end up in ascending
        // order: for A, B, C it inserts C, then B, giving B, C and then the real accounts.
        for (int i = providers.length - 1; i > 0; i--) {
            final SocialProvider provider = providers[i];

            if (!provider.isAddAccountEnabled()) {
                continue;
            }

            if (!myProviders.contains(provider)) {
                SocialAccount account = new SocialAccount(provider.getName());
                // insert skips an item already in the list. Passing false defers the notification
                // to the single call after the loop.
                insert(account, 0, false);
            }
        }

        notifyDataSetChanged();
    }
}
