/*
 * Shows address-book contacts with checkboxes and keeps the chosen ones in a map keyed by contact
 * id. The map is updated both from row clicks and from the rows' own check listener. Each change
 * refreshes the invite menu of a ContactsListActivity host. Inviting builds one SMS intent
 * addressed to the first phone number of every selected contact, with a separator picked for the
 * device's SMS client. That intent is then started from a background operation, since building it
 * queries the contacts provider.
 */
package com.ralvozo.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralvozo.android.R;
import com.ralvozo.android.activity.ContactsListActivity;
import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.fragment.BaseFragment;
import com.ralvozo.android.model.node.BanjoContact;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.util.concurrency.AsyncOperation;
import com.ralvozo.android.util.concurrency.AsyncRunner;
import com.ralvozo.android.view.MessageView;
import com.ralvozo.android.view.listitem.BaseListItem;
import com.ralvozo.android.view.listitem.ContactListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsAdapter extends BanjoHeaderFooterAdapter<BanjoContact> implements AdapterView.OnItemClickListener {
    /**
     * URI scheme prefix; numbers are appended after it.
     */
    private static final String SMS_PREFIX = "smsto:";

    /**
     * Selected contacts, keyed by String.valueOf(contactId). The map is read by getBanjoContact,
     * so the same contact object is kept across cursor reloads.
     */
    private HashMap<String, BanjoContact> mSelectedContacts;

    public ContactsAdapter(BaseFragment baseFragment) {
        super(baseFragment);

        // This constructor adds a black message header; the Context constructor adds none.
        MessageView messageView = new MessageView(getContext(), R.string.invite_address_book_message).setMessageColor(getContext().getResources().getColor(
            android.R.color.black));
        addHeader(messageView);

        mSelectedContacts = CollectionUtils.newHashMap();
    }

    /**
     * Without the header; a row click toggles the contact and updates the activity's invite item.
     */
    public ContactsAdapter(Context context) {
        super(context, null);
        mSelectedContacts = CollectionUtils.newHashMap();
    }

    @Override
    protected BaseListItem<BanjoContact> createListItem() {
        // Each row's checkbox reports changes straight into the selection map.
        return new ContactListItem(getContext(), new ContactListItem.ContactCheckedListener() {

            @Override
            public void onChecked(BanjoContact contact) {
                setSelected(contact, true);
            }

            @Override
            public void onUnchecked(BanjoContact contact) {
                setSelected(contact, false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the contact's own flag, mirrors it into the map, then redraws so the checkbox
        // matches.
        BanjoContact contact = getListItem(position);
        contact.setSelected(!contact.isSelected());
        setSelected(contact, contact.isSelected());
        notifyDataSetChanged();
    }

    private void setSelected(BanjoContact contact, boolean selected) {
        // The map is guarded on this adapter because getSelectedSmsIntent copies it, possibly off
        // the UI thread.
        synchronized (this) {
            if (selected) {
                mSelectedContacts.put(String.valueOf(contact.getContactId()), contact);
            } else {
                mSelectedContacts.remove(String.valueOf(contact.getContactId()));
            }
        }

        // Only a ContactsListActivity host is told to refresh its invite menu item.
        if (mContext instanceof ContactsListActivity) {
            ((ContactsListActivity) mContext).updateInviteMenu();
        }
    }

    public int getSelectedSize() {
        return mSelectedContacts.size();
    }

    /**
     * Rows of ContactsContract.Contacts _ID and DISPLAY_NAME; selected contacts are kept.
     */
    public void setContactCursor(Cursor cursor) {
        // Each row id is looked up in the selection map first, so selected contacts keep their
        // object and selected state after a reload. Other rows get a new BanjoContact built from
        // id and name.
        List<BanjoContact> contacts = CollectionUtils.newArrayList(cursor.getCount());
        int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(idIndex);
            BanjoContact contact = getBanjoContact(String.valueOf(id));
            contacts.add(contact != null ? contact : new BanjoContact(id, cursor.getString(nameIndex)));
        }
        replaceAll(contacts);
    }

    public void startInviteIntent(final BaseFragment fragment) {
        // The analytics event records how many contacts are selected when invite is tapped.
        BanjoAnalytics.tag(fragment.getTagName(), "Invite Clicked", String.valueOf(mSelectedContacts.size()));
        
        // With nothing selected, no intent is built or started.
        if (!mSelectedContacts.isEmpty()) {
            AsyncRunner.execute(new AsyncOperation<Void>() {

                @Override
                public Void doInBackground() {
                    fragment.startActivity(getSelectedSmsIntent());

                    return null;
                }
            });
        }
    }

    /**
     * Queries the contacts provider once per selected contact, so callers may run it off the UI
     * thread.
     */
    public Intent getSelectedSmsIntent() {
        List<BanjoContact> contacts;
        synchronized (this) {
            // A copy of the selected contacts is taken under the lock, so the provider queries run
            // without holding it.
            contacts = new ArrayList<BanjoContact>(mSelectedContacts.values());
        }
        StringBuilder uri = new StringBuilder(SMS_PREFIX);

        char delimiter = getDelimiter();

        for (BanjoContact contact : contacts) {

            String id = String.valueOf(contact.getContactId());
            Cursor phones = mContext.getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + " = ?", new String[]{id}, null);
            if (phones != null) {
                // Only the first phone row of each contact is used. Contacts without a phone are
                // skipped.
                if (phones.moveToFirst()) {
                    String number = phones.getString(phones.getColumnIndex(Phone.NUMBER));
                    // The delimiter goes only between numbers, so two numbers give smsto:A;B, or
                    // smsto:A,B when commas are chosen.
                    if (uri.length() > SMS_PREFIX.length()) {
                        uri.append(delimiter);
                    }
                    uri.append(number);
                }
                phones.close();
            }
        }

        // A SENDTO intent for the recipient URI, with the invite text, filled with the invite URL,
        // as its sms_body extra.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse(uri.toString())).putExtra("sms_body",
            mContext.getString(R.string.invite_text, mContext.getString(R.string.invite_url)));
    }

    private static char getDelimiter() {
        boolean precise = ContactsAdapter.primaryClientTakesCommas();
        // Uses a comma when the primary SMS client takes commas, and a semicolon otherwise.
        return precise ? ',' : ';';
    }

    // Some Samsung SMS clients expect recipients separated by commas instead of semicolons
    private static boolean primaryClientTakesCommas() {

        try {
            // Only devices whose manufacturer string contains samsung are checked.
            if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
                // A placeholder smsto number is resolved only to learn which activities handle
                // SMS.
                final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(TextUtils.concat(SMS_PREFIX, "15554443322").toString()));
                final List<ResolveInfo> resolveInfos = BanjoApplication.getContext().getPackageManager().queryIntentActivities(intent, 0);
                if (resolveInfos != null && !resolveInfos.isEmpty()) {
                    // The first resolved activity is treated as the primary client; commas are
                    // used only if it is the named conversation composer.
                    final ResolveInfo primaryClient = resolveInfos.get(0);
                    return TextUtils.equals(primaryClient.activityInfo.name, "com.android.mms.ui.ConversationComposer");
                }
            }
        } catch (final Throwable t) {
            // Assume the primary SMS client does not accept commas
        }

        // Other makers, no resolved activity and any thrown error all fall through to false.
        return false;
    }

    public BanjoContact getBanjoContact(String id) {
        return mSelectedContacts.get(id);
    }

    public HashMap<String, BanjoContact> getSelectedContacts() {
        // Returns the live map, not a copy.
        return mSelectedContacts;
    }

    public void setSelectedContacts(HashMap<String, BanjoContact> selectedContacts) {
        // Stores the given map itself, so the caller's map and the adapter share later changes.
        mSelectedContacts = selectedContacts;
    }

    @Override
    protected int getEmptyStringId() {
        return R.string.empty_invite_contacts;
    }
}
