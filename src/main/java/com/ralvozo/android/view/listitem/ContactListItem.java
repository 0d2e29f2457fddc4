/*
 * Row for a contact with a selection checkbox. The box mirrors the contact's selected flag, and
 * each toggle by the user writes the flag back and is reported to the ContactCheckedListener given
 * at construction.
 */
package com.ralvozo.android.view.listitem;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.model.node.BanjoContact;

public class ContactListItem extends BaseListItem<BanjoContact> {

    @InjectView (R.id.user_name) TextView mUserName;
    @InjectView (R.id.contact_checkbox) CheckBox mContactCheckbox;

    /**
     * The contact from the last render. The listener reads this field, so a reused row reports its
     * current contact.
     */
    private BanjoContact mBanjoContact;
    /**
     * Called on every toggle without a null check, so it must be non-null.
     */
    private final ContactCheckedListener mListener;

    public ContactListItem (Context context, ContactCheckedListener listener) {
        super(context);
        mListener = listener;
    }

    @Override public int getLayoutId() {
        return R.layout.list_item_contact;
    }

    @Override public void render(BanjoContact banjoContact) {
        mBanjoContact = banjoContact;

        mUserName.setText(banjoContact.getDisplayName());

        // Detaching the listener first means that restoring the box from the model does not fire
        // the old listener and report a toggle the user never made.
        mContactCheckbox.setOnCheckedChangeListener(null);
        mContactCheckbox.setChecked(banjoContact.isSelected());
        mContactCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean selected) {

                if (mBanjoContact != null) {
                    mBanjoContact.setSelected(selected);
                }

                if (selected) {
                    mListener.onChecked(mBanjoContact);
                } else {
                    mListener.onUnchecked(mBanjoContact);
                }
            }
        });

    }

    public interface ContactCheckedListener {
        void onChecked(BanjoContact banjoContact);
        void onUnchecked(BanjoContact banjoContact);
    }
}
