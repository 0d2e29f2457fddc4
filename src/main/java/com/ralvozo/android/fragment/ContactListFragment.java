/*
 * Lists device contacts that have a phone number, filtered by the search box, keeping each
 * contact's selection state. Search callbacks store the query and restart loader 0; onCreateLoader
 * turns the query into a contacts query, and onLoadFinished turns the cursor into BanjoContact
 * items for ContactsAdapter. The adapter is created in onViewCreated, before onActivityCreated
 * starts the first load, and the query and selected contacts are saved and restored across
 * recreation.
 */
package com.ralvozo.android.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import butterknife.InjectView;

import com.ralvozo.android.R;
import com.ralvozo.android.adapter.ContactsAdapter;
import com.ralvozo.android.model.node.BanjoContact;
import com.ralvozo.android.provider.SearchProvider;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.StringUtils;
import com.ralvozo.android.view.widget.BanjoListView;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class ContactListFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor>,
        SearchProvider.OnSearchListener {

    private static final String EXTRA_CONTACT = "extra.contact";

    @Inject
    SearchProvider mSearchProvider;

    @InjectView(R.id.list)
    BanjoListView mListView;

    private ContactsAdapter mAdapter;

    private String mQuery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored here so that both the first load in onActivityCreated and the search box in
            // onCreateOptionsMenu start from the saved query.
            mQuery = savedInstanceState.getString("extra.query");
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSearchProvider.destroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra.query", mQuery);
        // Saved next to the query so onViewCreated can put the selection back into the new
        // adapter.
        outState.putSerializable(EXTRA_CONTACT, mAdapter.getSelectedContacts());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new ContactsAdapter(this);
        mListView.setAdapter(mAdapter);

        if (savedInstanceState != null) {
            HashMap<String, BanjoContact> contacts = (HashMap<String, BanjoContact>) savedInstanceState.getSerializable(EXTRA_CONTACT);
            // Restored before the loader runs, so onLoadFinished can reuse these objects by id.
            mAdapter.setSelectedContacts(contacts);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(R.string.contacts);

        // restartLoader drops any existing loader 0, so each activity creation runs a fresh query
        // with the current mQuery.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_contact_list;
    }

    @Override
    public String getTagName() {
        return "Address Book View";
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri contentUri = ContactsContract.Contacts.CONTENT_URI;

        // Querying the table ContactsContract.Contacts to retrieve all the contacts
        String[] projection = new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME};
        // Only contacts whose HAS_PHONE_NUMBER column is 1 are listed.
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + "= '1'";
        String[] selectionArgs = null;

        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        // Example: the query "ann" gives the URI CONTENT_FILTER_URI/ann plus the clause
        // "DISPLAY_NAME LIKE ?" with the argument "%ann%", so both the provider filter and the
        // substring match narrow the rows. When StringUtils.isEmpty reports the query as empty,
        // the unfiltered CONTENT_URI is used.
        if (!StringUtils.isEmpty(mQuery)) {
            Uri.Builder builder = ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon();
            builder.appendPath(mQuery);
            contentUri = builder.build();
            // the query is bound as an argument rather than concatenated into the SQL
            selection += " AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
            selectionArgs = new String[]{"%" + mQuery + "%"};
        }
        return new CursorLoader(getActivity(),
                contentUri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // Sized to the row count; an empty cursor yields an empty list, which still replaces the
        // adapter's contents.
        List<BanjoContact> banjoContacts = CollectionUtils.newArrayList(cursor.getCount());

        int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        int nameIndex = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);

        while (cursor.moveToNext()) {
            long id = cursor.getLong(idIndex);
            // For an id the adapter already knows, its existing object is reused, which keeps
            // state such as restored selections across reloads; only unseen ids get a new
            // BanjoContact.
            BanjoContact banjoContact = mAdapter.getBanjoContact(String.valueOf(id));
            if (banjoContact == null) {
                String name = cursor.getString(nameIndex);
                banjoContacts.add(new BanjoContact(Long.valueOf(id), name));
            } else {
                banjoContacts.add(banjoContact);
            }
        }
        mAdapter.replaceAll(banjoContacts);
        mAdapter.onLoadFinish();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search, menu);
        // Both menus are added to this fragment's menu, and the search item is then bound to the
        // provider with this fragment as the listener.
        inflater.inflate(R.menu.invite, menu);
        MenuItem item = menu.findItem(R.id.menu_search);
        mSearchProvider.init(item, this);
        mSearchProvider.setQueryHint(R.string.contacts_search_hint);
        // Puts the restored query back into the search box.
        mSearchProvider.setQuery(mQuery, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_invite) {
            mAdapter.startInviteIntent(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void performSearch(String query) {
        // Typing and submitting are handled the same way: both store the query and rerun the load.
        submitSearch(query);
    }

    @Override
    public void submitSearch(String query) {
        mQuery = query;
        // Reusing id 0 replaces the previous loader, so onCreateLoader runs again with the new
        // mQuery.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void clearSearch() {
        // Clearing is a search for an empty query, which reruns the load with mQuery set to that
        // empty string.
        performSearch("");
    }

}
