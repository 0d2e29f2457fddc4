package com.ralvozo.android.model.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralvozo.android.BanjoApplication;
import com.ralvozo.android.LoggerUtils;
import com.ralvozo.android.R;
import com.ralvozo.android.api.events.DashboardResponse;
import com.ralvozo.android.api.events.EventCategoryResponse;
import com.ralvozo.android.events.BusProvider;
import com.ralvozo.android.model.node.BanjoFavoritePlace;
import com.ralvozo.android.model.node.FavoritePlace;
import com.ralvozo.android.model.node.Place;
import com.ralvozo.android.model.node.RecentPlace;
import com.ralvozo.android.model.node.SocialAccount;
import com.ralvozo.android.model.node.SocialUpdate;
import com.ralvozo.android.model.node.SocialUser;
import com.ralvozo.android.util.CollectionUtils;
import com.ralvozo.android.util.JsonUtil;
import com.ralvozo.android.util.Pref;
import com.ralvozo.android.util.SqlUtils;
import com.ralvozo.android.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Data source to handle all interactions with the database
 */
public class BanjoDataSource {
    private static final String TAG = BanjoDataSource.class.getSimpleName();

    private SQLiteDatabase database;
    private final BanjoSQLHelper dbHelper;

    private static BanjoDataSource sInstance;

    private boolean mOpen;
    private ThreadPoolExecutor mDatabaseExecutor;

    /**
     * The first call builds the instance from the application context and opens it. Later calls
     * return that same instance, whether or not it has been closed since.
     */
    public static BanjoDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new BanjoDataSource(BanjoApplication.getContext());
            sInstance.open();
        }
        return sInstance;
    }

    @Deprecated
    public static void setInstance(BanjoDataSource dataSource) {
        sInstance = dataSource;
    }

    public BanjoDataSource(Context context) {
        dbHelper = new BanjoSQLHelper(context);
        // The pool has exactly one thread and an unbounded queue, so tasks passed to executeAsync
        // run one at a time in submission order. The 10 second keep-alive applies only to threads
        // above the core size, which never exist here.
        mDatabaseExecutor = new ThreadPoolExecutor(1, 1, 10L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Open the SQLite database. The writable database is only fetched if it has not been fetched yet
     */
    public void open() throws SQLException {
        if (database == null) {
            database = dbHelper.getWritableDatabase();
        }

        // onCreate runs on every open(), not only when the database file is first created, so the
        // helper's create statements run each time. Each open() also registers this instance on
        // the bus again.
        dbHelper.onCreate(database);
        BusProvider.register(this);

        mOpen = true;
    }

    /**
     * Close the SQLite database
     */
    public void close() {
        dbHelper.close();
        BusProvider.unregister(this);

        mOpen = false;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * Clear all the data in the database
     */
    public void clear() {
        // Each table is emptied by its own delete, outside any transaction. Search history and
        // recent places are cleared along with the friend data.
        database.delete("SocialUpdate", null, null);
        database.delete("SocialUser", null, null);
        database.delete("SocialAccount", null, null);
        database.delete("Place", null, null);
        database.delete("Search", null, null);
        database.delete("Recent", null, null);
    }

    /**
     * Get the new friend updates from the database. An update is new if it has not yet
     * been viewed.
     *
     * @return The list of new friend updates, or an empty list of there are none
     */
    public ArrayList<SocialUpdate> getNewFriendUpdates() {
        //updates should be returned in order by created_at
        return getFriendUpdates(false);
    }

    /**
     * Get the previously viewed friend updates from the database.
     *
     * @return The list of viewed friend updates, or an empty list of there are none
     */
    public ArrayList<SocialUpdate> getPreviousFriendUpdates() {
        //updates should be returned in order by created_at
        return getFriendUpdates(true);
    }

    /**
     * Get the all the friend updates from the database.
     *
     * @return The list of friend updates, or an empty list of there are none
     */
    public ArrayList<SocialUpdate> getFriendUpdates() {
        //updates should be returned in order by created_at
        String orderBy = String.format("%s DESC", "created_at");
        ArrayList<SocialUpdate> updates = new ArrayList<SocialUpdate>();
        // These queries have no viewed filter, so new and viewed updates are both returned.
        Cursor cursor = database.query(true, "SocialUpdate", UpdateTable.ALL_COLUMNS, null, null, null, null, orderBy, null);
        while (cursor.moveToNext()) {
            updates.add(new SocialUpdate(cursor));
        }
        cursor.close();
        return updates;
    }

    /**
     * Get the number of friend updates in the database.
     *
     * @return The number of friend updates
     */
    public int getFriendUpdatesCount() {
        String query = "SELECT COUNT(*) FROM SocialUpdate";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        // COUNT(*) always returns one row, so reading column 0 after moveToFirst is valid even
        // when the table is empty.
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    /**
     * Get the latest friend updates from the database, up to the given number.
     *
     * @return The list of friend updates, or an empty list of there are none
     */
    public ArrayList<SocialUpdate> getFriendUpdates(int limit) {
        //updates should be returned in order by created_at
        String orderBy = String.format("%s DESC", "created_at");
        String limitString = String.valueOf(limit);
        ArrayList<SocialUpdate> updates = new ArrayList<SocialUpdate>();
        Cursor cursor = database.query(true, "SocialUpdate", UpdateTable.ALL_COLUMNS, null, null, null, null, orderBy, limitString);
        while (cursor.moveToNext()) {
            updates.add(new SocialUpdate(cursor));
        }
        cursor.close();
        return updates;
    }


    /**
     * Get the friend updates from the database.
     *
     * @param viewed If true, then only previously viewed updates will be returned. If false,
     *               then only new updates will be retuned
     * @return The list of friend updates, an empty list of there are none, or null if the database is not open
     */
    private ArrayList<SocialUpdate> getFriendUpdates(boolean viewed) {

        // This is the only read that checks the open flag. After close() it returns null rather
        // than an empty list.
        if (!isOpen()) {
            return null;
        }

        long startTime = System.currentTimeMillis();

        String selection = String.format("%s = ?", "viewed");
        String[] selectionArgs = new String[]{viewed ? "1" : "0"};
        String orderBy = String.format("%s DESC", "created_at");
        // The query returns at most 500 rows, so only the newest 500 updates with the requested
        // viewed state are loaded.
        String limit = "500";
        // A LinkedHashMap keeps the created_at DESC order of the query. A second row with an
        // already seen id replaces the stored update but keeps its first position, so each id
        // appears once.
        HashMap<String, SocialUpdate> updatesMap = new LinkedHashMap<String, SocialUpdate>();

        Cursor cursor = database.query(true, "SocialUpdate", UpdateTable.ALL_COLUMNS, selection, selectionArgs, null, null, orderBy, limit);
        while (cursor.moveToNext()) {
            SocialUpdate socialUpdate = new SocialUpdate(cursor, false);
            updatesMap.put(socialUpdate.getId(), socialUpdate);
        }
        cursor.close();

        ArrayList<SocialUpdate> toReturn;
        if (updatesMap.isEmpty()) {
            toReturn = CollectionUtils.newArrayList();
        }
        else {
            //add the places
            String inArguments = SqlUtils.buildInArguments(new CollectionUtils.Function<String, String>() {
                @Override
                public String apply(String i) {
                    return i;
                }
            }, updatesMap.keySet().toArray(new String[updatesMap.size()]));
            assignPlacesToSocialUpdates(updatesMap, inArguments);

            //add the users
            assignUserToSocialUpdates(updatesMap, inArguments);

            //add the accounts
            assignAccountsToSocialUpdates(updatesMap, inArguments);

            toReturn = CollectionUtils.newArrayList();
            toReturn.addAll(updatesMap.values());

            long timeTaken = System.currentTimeMillis() - startTime;
            LoggerUtils.d(TAG, "Returned " + toReturn.size() + " updates in " + timeTaken + "ms");
        }

        return toReturn;
    }

    private void assignPlacesToSocialUpdates(HashMap<String, SocialUpdate> updatesMap, String inArguments) {
        String selection = String.format("%s in %s", "update_id", inArguments);
        Cursor places = database.query(true, "Place", PlaceTable.ALL_COLUMNS, selection, null, null, null, null, null);
        if (places.getCount() != 0) {
            while (places.moveToNext()) {
                int index = places.getColumnIndex("update_id");
                String updateId = places.getString(index);
                Place place = new Place(places);
                // An update keeps only one place. If several Place rows share an update_id, the
                // last row read wins.
                updatesMap.get(updateId).setPlace(place);
            }
        }
        places.close();
    }

    private void assignUserToSocialUpdates(HashMap<String, SocialUpdate> updatesMap, String inArguments) {
        String selection = String.format("%s in %s", "update_id", inArguments);
        Cursor userCursor = database.query(true, "SocialUser", UserTable.ALL_COLUMNS, selection, null, null, null, null, null);
        if (userCursor.getCount() != 0) {
            while (userCursor.moveToNext()) {
                int index = userCursor.getColumnIndex("update_id");
                String updateId = userCursor.getString(index);
                SocialUser user = new SocialUser(userCursor);
                // As with places, the last SocialUser row for an update_id replaces any earlier
                // one.
                updatesMap.get(updateId).setUser(user);
            }
        }
        userCursor.close();
    }

    private void assignAccountsToSocialUpdates(HashMap<String, SocialUpdate> updatesMap, String inArguments) {
        String selection = String.format("%s in %s", "update_id", inArguments);
        // Sorting by _id adds accounts in the order their rows were stored.
        String orderBy = String.format("%s ASC", "_id");
        Cursor accountsCursor = database.query(true, "SocialAccount", AccountTable.ALL_COLUMNS, selection, null, null, null, orderBy, null);
        if (accountsCursor.getCount() != 0) {
            while (accountsCursor.moveToNext()) {
                int index = accountsCursor.getColumnIndex("update_id");
                String updateId = accountsCursor.getString(index);
                updatesMap.get(updateId).addAccount(new SocialAccount(accountsCursor));
            }
        }
        accountsCursor.close();
    }

    public boolean hasNewFriendUpdates() {
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds. LIMIT 1 caps result
        // rows, not the rows counted.
        String query = "SELECT COUNT(*) FROM SocialUpdate WHERE viewed = 0 LIMIT 1";
        Cursor cursor = database.rawQuery(query, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count > 0;
    }

    public SocialUpdate getLatestFriendUpdate() {
        String orderBy = String.format("%s DESC", "created_at");
        String limit = "1";
        Cursor cursor = database.query(true, "SocialUpdate", UpdateTable.ALL_COLUMNS, null, null, null, null, orderBy, limit);
        SocialUpdate latestFriendUpdate;
        // Returns null when the table is empty. Otherwise the newest update by created_at is
        // returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            latestFriendUpdate = new SocialUpdate(cursor);
            cursor.close();
        }
        else {
            cursor.close();
            latestFriendUpdate = null;
        }
        return latestFriendUpdate;
    }

    public void setFriendUpdatesViewed() {
        ContentValues values = new ContentValues();
        // The boolean is stored as 1, which matches the "1"/"0" arguments and the viewed = 0 test
        // used elsewhere.
        values.put("viewed", true);
        String whereClause = String.format("%s = 0", "viewed");
        database.update("SocialUpdate", values, whereClause, null);
    }

    /**
     * Get a SocialUser from its id
     *
     * @param id The id of the user
     * @return The user object or null if not found
     */
    public SocialUser getUser(String id) {
        SocialUser user;
        Cursor cursor = getUserCursor(id);
        if (cursor == null) {
            user = null;
        }
        else {
            user = new SocialUser(cursor);
            cursor.close();
        }
        return user;
    }

    /**
     * Get a SocialUser from its id
     *
     * @param id The id of the user
     * @return The user cursor or null of not found
     */
    public Cursor getUserCursor(String id) {
        Cursor cursor = null;
        String selection = String.format("%s = ?", "_id");
        String[] selectionArgs = new String[]{String.valueOf(id)};
        String limit = "1";
        Cursor userCursor = database.query(true, "SocialUser", UserTable.ALL_COLUMNS, selection, selectionArgs, null, null, null, limit);
        if (userCursor.getCount() != 0) {
            userCursor.moveToFirst();
            cursor = userCursor;
        }
        else {
            userCursor.close();
        }
        return cursor;
    }

    /**
     * Get a SocialUser associated with the given update from the database
     *
     * @param update The SocialUpdate to get the User from
     * @return The user object or null of no user is found
     */
    public SocialUser getUser(SocialUpdate update) {
        SocialUser user = null;
        String selection = String.format("%s = ?", "update_id");
        String[] selectionArgs = new String[]{String.valueOf(update.getId())};
        String limit = "1";
        Cursor cursor = database.query(true, "SocialUser", UserTable.ALL_COLUMNS, selection, selectionArgs, null, null, null, limit);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            user = new SocialUser(cursor);
        }
        cursor.close();
        return user;
    }

    /**
     * Get a list of all the SocialAccounts for an update from the database
     *
     * @param update The SocialUpdate to get accounts for
     * @return A list of SocialAccounts, or an empty list of none are found
     */
    public ArrayList<SocialAccount> getAccounts(SocialUpdate update) {
        String selection = String.format("%s = ?", "update_id");
        String[] selectionArgs = new String[]{String.valueOf(update.getId())};
        String orderBy = String.format("%s ASC", "_id");
        Cursor accountsCursor = database.query(true, "SocialAccount", AccountTable.ALL_COLUMNS, selection, selectionArgs, null, null, orderBy, null);
        ArrayList<SocialAccount> accounts = new ArrayList<SocialAccount>();
        while (accountsCursor.moveToNext()) {
            accounts.add(new SocialAccount(accountsCursor));
        }
        accountsCursor.close();
        return accounts;
    }

    /**
     * Get a list of all the SocialAccounts for a user from the database
     *
     * @param user The SocialUser to get accounts for
     * @return A list of SocialAccounts, or an empty list of none are found
     */
    public ArrayList<SocialAccount> getAccounts(SocialUser user) {
        String selection = String.format("%s = ?", "user_id");
        String[] selectionArgs = new String[]{String.valueOf(user.getId())};
        String orderBy = String.format("%s ASC", "_id");
        Cursor accountsCursor = database.query(true, "SocialAccount", AccountTable.ALL_COLUMNS, selection, selectionArgs, null, null, orderBy, null);
        ArrayList<SocialAccount> accounts = new ArrayList<SocialAccount>();
        while (accountsCursor.moveToNext()) {
            accounts.add(new SocialAccount(accountsCursor));
        }
        accountsCursor.close();
        return accounts;
    }

    /**
     * Load the trending Places in the background and pass them to the callback on the main thread
     *
     * @param callback Receives the list of trending places, or an empty list of there are none
     */
    public void getTrendingPlaces(final BanjoDataLoadCallbacks<ArrayList<Place>> callback) {
        // With a null callback, no task is queued. The query runs on the executor thread, and only
        // the callback is posted to the main looper.
        if (callback != null) {
            executeAsync(new Runnable() {
                @Override
                public void run() {
                    String where = String.format("%s = 1", "trending");
                    String orderBy = String.format("%s ASC", "trending_order");

                    Cursor trendingPlacesCursor = database.query(true, "Place", PlaceTable.ALL_COLUMNS, where, null, null, null, orderBy, null);
                    final ArrayList<Place> trendingPlaces = new ArrayList<Place>();
                    while (trendingPlacesCursor.moveToNext()) {
                        trendingPlaces.add(new Place(trendingPlacesCursor));
                    }
                    trendingPlacesCursor.close();

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoaded(trendingPlaces);
                        }
                    });

                }
            });
        }
    }

    public void setTrendingPlaces(ArrayList<Place> places) {
        if (places != null) {
            try {
                // Deleting the old trending rows and inserting the new ones share one transaction.
                // If a SQLException is thrown, endTransaction runs without
                // setTransactionSuccessful, so the previous trending list stays in place. A null
                // list leaves the table unchanged.
                database.beginTransaction();
                clearTrendingPlaces();

                for (int i = 0; i < places.size(); i++) {
                    Place place = places.get(i);
                    // The list index becomes trending_order, and getTrendingPlaces sorts by it
                    // ascending to rebuild the same order.
                    insertTrendingPlace(place, i);
                }

                database.setTransactionSuccessful();
            }
            catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    public void clearTrendingPlaces() {
        // Only rows flagged as trending are removed. Places stored for updates are kept.
        String where = String.format("%s = 1", "trending");
        database.delete("Place", where, null);
    }

    /**
     * Get a Place associated with the given update from the database
     *
     * @param update The SocialUpdate to get the Place from
     * @return The place object or null of no Place is found
     */
    public Place getPlace(SocialUpdate update) {
        Place place = null;
        String selection = String.format("%s = ?", "update_id");
        String[] selectionArgs = new String[]{String.valueOf(update.getId())};
        String limit = "1";
        Cursor cursor = database.query(true, "Place", PlaceTable.ALL_COLUMNS, selection, selectionArgs, null, null, null, limit);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            place = new Place(cursor);
        }
        cursor.close();
        return place;
    }


    /**
     * Insert a group of SocialUpdates into the SQL database. The operations are performed within
     * a transaction for speed
     *
     * @param updates The list of SocialUpdates to insert
     */
    public void insertUpdates(ArrayList<SocialUpdate> updates) {
        if (updates != null) {
            try {
                // All updates go in one transaction, so a SQLException thrown for any of them
                // rolls back the whole batch. The exception is only printed, never rethrown.
                database.beginTransaction();
                for (SocialUpdate update : updates) {
                    insertUpdate(update);
                }
                database.setTransactionSuccessful();
            }
            catch (SQLException e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Insert a SocialUpdate into the SQL database
     *
     * @param update The SocialUpdate to insert
     */
    public void insertUpdate(SocialUpdate update) {

        //insert the update values
        ContentValues values = new ContentValues();
        values.put("_id", update.getId());
        values.put("update_id", update.getUpdateId());
        values.put("text", update.getText());
        values.put("image_url", update.getImageUrl());
        values.put("video_url", update.getVideoUrl());
        values.put("video_thumb", update.getVideoThumbUrl());
        // created_at is stored in whole seconds. For example, 1400000123456 ms becomes 1400000123.
        values.put("created_at", update.getCreatedAt().getTime() / 1000);
        values.put("friend", update.isFriend());
        values.put("latitude", update.getLatitude());
        values.put("longitude", update.getLongitude());
        values.put("viewed", false);
        // CONFLICT_IGNORE keeps an existing row with the same _id untouched, so inserting an
        // update again does not reset its viewed flag to false. The user, place and accounts below
        // are still written with replace.
        database.insertWithOnConflict("SocialUpdate", null, values, SQLiteDatabase.CONFLICT_IGNORE);

        //insert the user
        insertUser(update.getUser(), update);

        //insert the place
        insertPlace(update.getPlace(), update);

        //insert the accounts
        if (update.getAccounts() != null) {
            for (SocialAccount account : update.getAccounts()) {
                insertAccount(account, update);
            }
        }
    }

    /**
     * Insert a SocialUser into the SQL database
     *
     * @param user The SocialUser to insert
     */
    public void insertUser(SocialUser user) {
        insertUser(user, null);
    }

    /**
     * Insert a SocialUser into the SQL database
     *
     * @param user The SocialUser to insert
     */
    public void insertUser(SocialUser user, SocialUpdate update) {

        //insert the user values
        ContentValues values = new ContentValues();
        values.put("_id", user.getId());
        values.put("name", user.getName());
        values.put("image_url", user.getImageUrl());
        values.put("image_thumb_url", user.getImageThumbUrl());
        values.put("active", user.isActive());
        values.put("mutual_friends_count", user.getMutualFriendsCount());
        values.put("link", user.getUrl());
        values.put("bio", user.getBio());

        // Users linked to an update are keyed to it by update_id. A standalone user instead gets
        // the current time in milliseconds as text, for example "1400000123456".
        if (update != null) {
            values.put("update_id", update.getId());
        }
        else {
            //use the current time
            values.put("update_id", Long.toString(System.currentTimeMillis()));
        }

        // replace inserts the row, or replaces a row that conflicts on a unique key.
        database.replace("SocialUser", null, values);

        //insert the accounts
        if (user.getAccounts() != null) {
            for (SocialAccount account : user.getAccounts()) {
                // A user's accounts are linked through user_id, while an update's accounts are
                // linked through update_id.
                insertAccount(account, user);
            }
        }
    }

    /**
     * Insert a SocialAccount into the SQL database and associate it with the given update
     *
     * @param account The account to insert
     * @param update  The SocialUpdate to which this account belongs
     */
    public void insertAccount(SocialAccount account, SocialUpdate update) {
        ContentValues values = getAccountValues(account);
        values.put("update_id", update.getId());

        database.replace("SocialAccount", null, values);
    }

    /**
     * Insert a SocialAccount into the SQL database and associate it with the given user
     *
     * @param account The account to insert
     * @param user    The SocialUser to which this account belongs
     */
    public void insertAccount(SocialAccount account, SocialUser user) {
        ContentValues values = getAccountValues(account);
        values.put("user_id", user.getId());

        database.replace("SocialAccount", null, values);
    }

    /**
     * Neither update_id nor user_id is set here. Each insertAccount overload adds exactly one of
     * them.
     */
    private ContentValues getAccountValues(SocialAccount account) {
        ContentValues values = new ContentValues();
        values.put("uid", account.getId());
        values.put("provider", account.getProviderKey());
        values.put("name", account.getName());
        values.put("handle", account.getHandle());
        values.put("guid", account.getGuid());
        // The token flag is written explicitly as 1 or 0.
        values.put("valid_token", account.hasValidToken() ? 1 : 0);
        values.put("provider_link", account.getProviderDownloadUrl());
        values.put("provider_icon", account.getProviderIconUrl());
        values.put("provider_name", account.getProviderName());
        return values;
    }

    /**
     * Insert a Place into the SQL database and associate it with the given SocialUpdate
     *
     * @param place  The place to insert
     * @param update The SocialUpdate to which this Place belongs
     */
    public void insertPlace(Place place, SocialUpdate update) {
        if (place != null) {
            ContentValues values = new ContentValues();
            values.put("_id", place.getId());
            values.put("name", place.getName());
            values.put("city", place.getCity());
            values.put("region", place.getRegion());
            values.put("region_code", place.getRegionCode());
            values.put("country", place.getCountry());
            values.put("country_code", place.getCountryCode());
            values.put("latitude", place.getLatitude());
            values.put("longitude", place.getLongitude());
            values.put("update_id", update.getId());
            database.replace("Place", null, values);
        }
    }

    /**
     * Insert a trending Place into the SQL database
     *
     * @param place The place to insert
     * @param order The position of the place in the trending list
     */
    public void insertTrendingPlace(Place place, int order) {
        ContentValues values = new ContentValues();
        values.put("_id", place.getId());
        values.put("name", place.getName());
        values.put("city", place.getCity());
        values.put("region", place.getRegion());
        values.put("region_code", place.getRegionCode());
        values.put("country", place.getCountry());
        values.put("country_code", place.getCountryCode());
        values.put("latitude", place.getLatitude());
        values.put("longitude", place.getLongitude());
        // Stored as 1, which is what the trending = 1 filters match. No update_id is set, so
        // trending rows are separate from places stored for updates.
        values.put("trending", true);
        values.put("friend_count", place.getFriendCount());
        values.put("mutual_count", place.getMutualCount());
        values.put("image_url", place.getImageUrl());
        values.put("trending_order", order);
        values.put("trending_place_id", place.getTrendingPlaceId());

        database.replace("Place", null, values);

    }

    public ArrayList<? extends FavoritePlace> getRecentPlaces() {
        String orderBy = String.format("%s DESC", "created_at");
        Cursor placesCursor = database.query(true, "Recent", RecentPlaceTable.ALL_COLUMNS, null, null, null, null, orderBy, null);
        ArrayList<BanjoFavoritePlace> recentPlaces = new ArrayList<BanjoFavoritePlace>();
        while (placesCursor.moveToNext()) {
            BanjoFavoritePlace place = new BanjoFavoritePlace();
            // Columns are read by position (0, 1, 3, 4, 5), so RecentPlaceTable.ALL_COLUMNS must
            // keep this order. The _id is read as an int and turned back into a string for setId.
            place.setId(String.valueOf(placesCursor.getInt(0)));
            place.setName(placesCursor.getString(1));
            place.setLatitude(placesCursor.getDouble(3));
            place.setLongitude(placesCursor.getDouble(4));
            place.setResourceId(placesCursor.getString(5));
            recentPlaces.add(place);
        }
        placesCursor.close();
        return recentPlaces;
    }

    public void clearRecentPlaces() {
        database.delete("Recent", null, null);
    }

    /**
     * The ids are written into the SQL text as an IN list instead of bound arguments.
     */
    public void removeRecentPlace(FavoritePlace... places) {
        String inArguments = SqlUtils.buildInArguments(new CollectionUtils.Function<RecentPlace, String>() {
            @Override
            public String apply(RecentPlace i) {
                return i.getId();
            }
        }, places);
        String where = String.format("%s in %s", "_id", inArguments);
        database.delete("Recent", where, null);
    }

    public void insertRecentPlace(FavoritePlace recentPlace) {
        if (recentPlace != null) {
            ContentValues values = new ContentValues();
            values.put("name", recentPlace.getRecentPlaceDisplayName());
            // Stored in seconds, like the other created_at columns. No _id is put, so the row key
            // comes from the table definition.
            values.put("created_at", System.currentTimeMillis() / 1000);
            values.put("latitude", recentPlace.getLatitude());
            values.put("longitude", recentPlace.getLongitude());
            values.put("trending_place_id", recentPlace.getResourceId());

            database.replace("Recent", null, values);

            //keep at most 200 recent places, dropping the oldest
            String query = "SELECT COUNT(*) FROM Recent";
            Cursor cursor = database.rawQuery(query, null);
            cursor.moveToFirst();
            int numRecentPlaces = cursor.getInt(0);
            cursor.close();
            // getRecentPlaces() is newest first, so the loop takes entries from the tail, which
            // are the oldest. For example, with 203 rows numberToDelete is 3, and indexes 202, 201
            // and 200 are removed. Rows sharing the same created_at second have no defined order
            // among themselves.
            if (numRecentPlaces > RecentPlaceTable.MAX_RECENT_PLACES) {
                int numberToDelete = numRecentPlaces - RecentPlaceTable.MAX_RECENT_PLACES;
                ArrayList<? extends FavoritePlace> recentPlaces = getRecentPlaces();
                ArrayList<FavoritePlace> placeToDelete = CollectionUtils.newArrayList(numberToDelete);
                for (int i = recentPlaces.size() - 1; i >= recentPlaces.size() - numberToDelete; i--) {
                    placeToDelete.add(recentPlaces.get(i));
                }
                removeRecentPlace(placeToDelete.toArray(new FavoritePlace[placeToDelete.size()]));
            }
        }
    }

    /**
     * Remove an update from the SqlDatabase
     *
     * @param update The SocialUpdate to remove
     */
    public void removeUpdate(SocialUpdate update) {
        // The update is removed by _id, but its user, place and accounts are removed by update_id.
        // None of these deletes share a transaction.
        String selection = String.format("%s = ?", "_id");
        database.delete("SocialUpdate", selection, new String[]{String.valueOf(update.getId())});

        //remove the user associated with this update
        removeUser(update.getUser(), update);

        //remove the place association
        removePlace(update.getPlace(), update);

        removeAccount(update);
    }

    /**
     * Remove a user from the SqlDatabase
     *
     * @param user The SocialUser to remove
     */
    public void removeUser(SocialUser user) {
        String selection = String.format("%s = ?", "_id");
        database.delete("SocialUser", selection, new String[]{String.valueOf(user.getId())});

        //remove the accounts of this user
        removeAccounts(user);
    }

    /**
     * Remove a user from the SqlDatabase
     *
     * @param user   The SocialUser whose accounts are removed
     * @param update The SocialUpdate the user is associated with
     */
    public void removeUser(SocialUser user, SocialUpdate update) {
        String selection = String.format("%s = ?", "update_id");
        // The user row is matched by update_id. Its accounts are then removed by user_id, using
        // the accounts held on the user object.
        database.delete("SocialUser", selection, new String[]{String.valueOf(update.getId())});

        //remove the accounts of this user
        removeAccounts(user);
    }

    /**
     * Remove the accounts associated with an update from the SqlDatabase
     *
     * @param update The SocialUpdate whose accounts are removed
     */
    public void removeAccount(SocialUpdate update) {
        String selection = String.format("%s = ?", "update_id");
        database.delete("SocialAccount", selection, new String[]{String.valueOf(update.getId())});
    }


    /**
     * Remove an account from the databases
     *
     * @param account The account to remove
     * @param user    The user associated with the account
     */
    public void removeAccount(SocialAccount account, SocialUser user) {
        // Both user_id and uid must match, so the same account uid linked to another user or to an
        // update is kept.
        String selection = String.format("%s = ? AND %s = ?", "user_id", "uid");
        database.delete("SocialAccount", selection, new String[]{String.valueOf(user.getId()), String.valueOf(account.getId())});
    }

    /**
     * Remove all the accounts associated with the given user
     *
     * @param user The user to remove all the accounts of
     */
    public void removeAccounts(SocialUser user) {
        // Only accounts present on the object are removed. When getAccounts() is null, nothing is
        // deleted.
        List<SocialAccount> accounts = user.getAccounts();
        if (accounts != null) {
            removeAccounts(user, accounts.toArray(new SocialAccount[accounts.size()]));
        }
    }

    /**
     * Remove the specified accounts from the specified user
     *
     * @param user     The user to remove accounts from
     * @param accounts The accounts to remove
     */
    public void removeAccounts(SocialUser user, SocialAccount... accounts) {
        String inArguments = SqlUtils.buildInArguments(new CollectionUtils.Function<SocialAccount, String>() {
            @Override
            public String apply(SocialAccount i) {
                return i.getId();
            }
        }, accounts);
        // The uid list is written inline, while the user id is a bound argument.
        String selection = String.format("%s = ? AND %s in %s", "user_id", "uid", inArguments);
        database.delete("SocialAccount", selection, new String[]{String.valueOf(user.getId())});
    }

    /**
     * Remove a Place from the SqlDatabase
     *
     * @param place  The Place to remove from the databases
     * @param update The SocialUpdate associate with the provided Place
     */
    public void removePlace(Place place, SocialUpdate update) {
        String selection = String.format("%s = ?", "update_id");
        database.delete("Place", selection, new String[]{String.valueOf(update.getId())});
    }


    /**
     * Get the search query history from the database
     *
     * @param filter     An optional filter to apply to the queries. Only results with the given filter will be returned
     * @param searchType The type of query to return
     * @return A cursor iterating over the requested queries
     */
    public Cursor getSearchHistory(CharSequence filter, SearchTable.SearchType searchType) {
        String selection;
        String orderBy;
        // Grouping by query returns each distinct query once, even if it was saved several times.
        String groupBy = "query";
        // With no filter, the newest entries come first. With a filter, matching entries are
        // sorted alphabetically.
        if (TextUtils.isEmpty(filter)) {
            selection = String.format("%s = '%s'", "type", searchType.toString());
            orderBy = "created_at DESC";
        }
        else {
            // The filter is escaped for quotes only, so % and _ typed by the user still act as
            // LIKE wildcards. The type name is also written inline between quotes.
            selection = String.format("%s = '%s' AND %s like '%%%s%%'", "type", searchType.toString(), "query", escapeString(filter));
            orderBy = "query ASC";
        }
        String[] columns = {"query"};

        // The caller owns the returned cursor and must close it.
        return database.query("Search", columns, selection, null, groupBy, null, orderBy, null);
    }

    public void insertSearchHistory(CharSequence query, SearchTable.SearchType type) {
        // Null or empty queries are not stored.
        if (!TextUtils.isEmpty(query)) {
            ContentValues values = new ContentValues();
            values.put("query", query.toString());
            values.put("type", type.toString());
            values.put("created_at", System.currentTimeMillis() / 1000);
            database.replace("Search", null, values);
        }
    }

    /**
     * sqlEscapeString wraps the text in quotes and doubles any inner quote, and the outer pair is
     * stripped here. For example, O'Hare becomes 'O''Hare', which becomes O''Hare, ready to sit
     * inside a quoted literal.
     */
    public static String escapeString(CharSequence charSequence) {
        return StringUtils.removeEnd(StringUtils.removeStart(DatabaseUtils.sqlEscapeString(charSequence.toString()), "'"), "'");
    }


    /**
     * Every task shares the single executor thread. Calls made directly on other methods run on
     * the caller's thread and are not ordered by it.
     */
    public void executeAsync(Runnable runnable) {
        mDatabaseExecutor.execute(runnable);
    }

    public void setDashboard(DashboardResponse dashboard) {
        Pref pref = new Pref("dashboard.response");
        pref.put("key.dashboard.response", dashboard);
    }

    public boolean hasLoadedDashboard() {
        return new Pref("dashboard.response").hasKey("key.dashboard.response");
    }

    public DashboardResponse getDashboard() {
        Pref pref = new Pref("dashboard.response");
        DashboardResponse response = pref.get("key.dashboard.response", DashboardResponse.class);
        // If the bundled JSON cannot be read, the IOException is printed and this method returns
        // null.
        if (response == null) {
            //fall back to the bundled default dashboard
            InputStream defaultDashboardStream =  BanjoApplication.getContext().getResources().openRawResource(R.raw.dashboard);
            try {
                response = JsonUtil.fromJson(StringUtils.fromStream(defaultDashboardStream), DashboardResponse.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return response;
    }

    public void setEventsCategory(EventCategoryResponse categoryResponse) {
        Pref pref = new Pref("dashboard.response");
        pref.put("key.event.categories.response", categoryResponse);
    }

    public void clearEventsCategory() {
        Pref pref = new Pref("dashboard.response");
        // This clears the whole "dashboard.response" preference file, not just the category key,
        // so the stored dashboard goes too: hasLoadedDashboard() then returns false and
        // getDashboard() falls back to the bundled resource.
        pref.clear();
    }

    public EventCategoryResponse getEventCategories() {
        Pref pref = new Pref("dashboard.response");
        return pref.get("key.event.categories.response", EventCategoryResponse.class);
    }
}
