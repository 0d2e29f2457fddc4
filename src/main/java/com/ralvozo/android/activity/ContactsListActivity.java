/*
 * Lists device contacts that have a phone number, narrowed by a search box in the action bar, and
 * lets the user invite the selected contacts by SMS. Each change to the search text stores mQuery
 * and restarts loader 0. onCreateLoader turns mQuery into a ContactsContract query, and
 * onLoadFinished gives the cursor to ContactsAdapter and updates the empty-view text. The adapter
 * handles row clicks and keeps the selection. The invite menu item is visible only while the
 * adapter reports at least one selected contact.
 */
package com.ralvozo.android.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import android.view.Menu;
import android.view.MenuItem;
import com.ralvozo.android.R;
import com.ralvozo.android.adapter.ContactsAdapter;
import com.ralvozo.android.injector.InjectView;
import com.ralvozo.android.util.WidgetUtils;
import com.ralvozo.android.util.analytics.BanjoAnalytics;
import com.ralvozo.android.widget.BanjoSearchView;
import android.support.v4.view.MenuItemCompat;

public class ContactsListActivity extends AbstractActivity implements LoaderManager.LoaderCallbacks<Cursor>, BanjoSearchView.SearchListener {

   @InjectView(R.id.list) private ListView mListView;

   protected ContactsAdapter mAdapter;
   private BanjoSearchView mSearchField;
   protected MenuItem mSearchItem;
   protected MenuItem mInviteItem;
   /**
    * The current filter text. It is null before the first text change, and null or empty both mean
    * no filter.
    */
   private String mQuery;
   /**
    * Created on the first finished load and reused for every later load.
    */
   private TextView mEmptyView;

   @Override
   protected void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_contacts);
      setTitle(R.string.contacts);

      mAdapter = new ContactsAdapter(this);
      mListView.setAdapter(mAdapter);
      // The adapter is also the click listener, so tapping a row changes the selection inside the
      // adapter.
      mListView.setOnItemClickListener(mAdapter);

      // The first load runs with mQuery null, so it returns all contacts that have a phone number.
      reloadContacts();
   }

   private void reloadContacts() {
      // restartLoader drops any existing loader 0 and its results, so onCreateLoader runs again
      // with the current mQuery. initLoader would keep returning the old query's data.
      getSupportLoaderManager().restartLoader(0, null, this);
   }

   @Override
   public boolean onCreateOptionsMenu(final Menu menu) {

      getMenuInflater().inflate(R.menu.search, menu);
      mSearchItem = menu.findItem(R.id.menu_search);

      mSearchField = (BanjoSearchView) mSearchItem.getActionView();
      mSearchField.setSearchListener(this);
      mSearchField.setHint(R.string.search_contacts);

      // Both callbacks return true, so the search view expands and collapses normally with no
      // other side effect.
      MenuItemCompat.setOnActionExpandListener(mSearchItem, new MenuItemCompat.OnActionExpandListener() {

         @Override
         public boolean onMenuItemActionExpand(MenuItem item) {

            return true;
         }

         @Override
         public boolean onMenuItemActionCollapse(MenuItem item) {
            return true;
         }
      });

      getMenuInflater().inflate(R.menu.invite, menu);

      mInviteItem = menu.findItem(R.id.menu_invite);
      // Hidden until the adapter has a selection. onCreate has already created mAdapter by the
      // time the menu is built.
      mInviteItem.setVisible(mAdapter.getSelectedSize() > 0);

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(final MenuItem item) {

      boolean handled;
      switch (item.getItemId()) {

      case R.id.menu_invite:
         // startInvite returns false when nothing is selected, even though it shows a dialog.
         handled = startInvite();
         break;

      default:
         handled = super.onOptionsItemSelected(item);
         break;
      }
      return handled;
   }

   private boolean startInvite() {

      final int selectedSize = mAdapter.getSelectedSize();
      boolean handled;
      if (selectedSize > 0) {
         startActivity(mAdapter.getSelectedSmsIntent());
         // The selection count is logged as text, for example "3" for three contacts.
         BanjoAnalytics.tagEvent(TAG, "Invite Clicked", String.valueOf(selectedSize));
         handled = true;
      }
      else {
         showMessageDialog(R.string.invite_required);
         handled = false;
      }

      return handled;
   }

   @Override
   public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {

      // With no query, this reads the plain contacts URI. With a query such as "ann", the query is
      // appended as a path segment to CONTENT_FILTER_URI.
      Uri uri = ContactsContract.Contacts.CONTENT_URI;

      if (!TextUtils.isEmpty(mQuery)) {
         Uri.Builder uriBuilder = ContactsContract.Contacts.CONTENT_FILTER_URI.buildUpon();
         uriBuilder.appendPath(mQuery);
         uri = uriBuilder.build();
      }

      // Phone._ID resolves to the standard _id column.
      final String[] projection = new String[]{
         ContactsContract.CommonDataKinds.Phone._ID,
         ContactsContract.Contacts.DISPLAY_NAME,
      };

      // Contacts without a phone number are left out, since the invites are sent as SMS.
      String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + "= '1'";
      String[] selectionArgs = null;

      if (!TextUtils.isEmpty(mQuery)) {
         // the query is bound as an argument so quotes in it cannot break the SQL
         selection += " AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
         // For example, "ann" becomes "%ann%", which matches names such as "Joanna". This applies
         // on top of the filter URI.
         selectionArgs = new String[]{"%" + mQuery + "%"};
      }

      // COLLATE LOCALIZED sorts names by the device locale's rules rather than by plain byte
      // order.
      final String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

      return new CursorLoader(this, uri, projection, selection, selectionArgs, sortOrder);
   }

   @Override
   public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
      mAdapter.setContactCursor(cursor);

      // The empty view is set up on the first result only, so the text updates below reuse
      // mEmptyView.
      if (mListView.getEmptyView() == null) {
         mEmptyView = WidgetUtils.setEmptyView(mListView, R.string.empty_friends_search_contacts);
      }


      // For example, with mQuery "bob" the keyed message has "bob" filled in. With no query, the
      // general message is shown.
      if (TextUtils.isEmpty(mQuery)) {
         mEmptyView.setText(R.string.empty_friends_search_contacts);
      }
      else {
         mEmptyView.setText(getString(R.string.empty_friends_search_keyed_twitter, mQuery));
      }


   }

   @Override
   public void onLoaderReset(final Loader<Cursor> loader) {
   }

   @Override
   public void onQuerySubmit(final CharSequence query) {

      // Submitting only hides the keyboard, because the search already ran on each text change.
      mSearchField.clearFocus();

      final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
   }

   @Override
   public void onQueryTextChanged(final CharSequence query) {
      // Each keystroke restarts the loader with the new text.
      mQuery = query.toString();
      reloadContacts();
   }

   @Override
   public void onQueryCleared(final boolean wasSubmit) {

      // The search item collapses only when the clear came from a submit.
      if (wasSubmit) {
         mSearchItem.collapseActionView();
      }
   }

   @Override
   public void onQueryFocusChanged(final boolean gainFocus) {

      // The search item collapses on focus loss only when the field is empty, so a typed filter
      // stays visible.
      if (!gainFocus && TextUtils.isEmpty(mQuery)) {
         mSearchItem.collapseActionView();
      }
   }

   /**
    * Depends on onCreateOptionsMenu having run, since mInviteItem is assigned only there.
    */
   public void updateInviteMenu() {
      mInviteItem.setVisible(mAdapter.getSelectedSize() > 0);
   }
}
