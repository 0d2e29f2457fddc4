/*
 * Static helpers that tie background sync to an account whose type is the app's package name.
 * enableSync and disableSync require a signed-in, authenticated user and the config's
 * background-sync flag. enableSync marks the account syncable for the datasync authority, turns on
 * automatic sync and adds a periodic sync. disableSync marks the account not syncable and removes
 * the periodic sync. onLogout removes the first such account, and enableSyncAccount only makes
 * sure the account exists. getSyncAccount reuses the first existing account of that type, or
 * creates one named after the current user.
 */
package com.ralvozo.android.service.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.ralvozo.android.app.BanjoApplication;
import com.ralvozo.android.model.Me;
import com.ralvozo.android.model.node.BanjoConfigurations;
import com.ralvozo.android.model.node.MeUser;
import com.ralvozo.android.provider.AuthTokenProvider;
import com.ralvozo.android.provider.BanjoConfigurationsProvider;

public class SyncUtils {

    private static Account getSyncAccount() {
        Context context = BanjoApplication.getContext();
        AccountManager manager = AccountManager.get(context);
        String packageName = context.getPackageName();
        Account[] accounts = manager.getAccountsByType(packageName);
        Account account;
        // In this branch Me.get().getMeUser() must be non-null, because its name becomes the
        // account name.
        if (accounts == null || accounts.length == 0) {
            MeUser meUser = Me.get().getMeUser();
            account = new Account(meUser.getName(), packageName);
            // The account is added with no password and no user data.
            manager.addAccountExplicitly(account, null, null);
        } else {
            // When several accounts of this type exist, only the first one is used.
            account = accounts[0];
        }

        return account;
    }

    public static void enableSync() {
        if (Me.get().getMeUser() != null && AuthTokenProvider.get().isAuthenticated()) {
            BanjoConfigurations config = BanjoConfigurationsProvider.get().getConfig();
            if (config.isBackgroundSyncEnabled()) {
                Account account = getSyncAccount();
                ContentResolver.setIsSyncable(account, "com.ralvozo.android.datasync.provider", 1);
                ContentResolver.setSyncAutomatically(account, "com.ralvozo.android.datasync.provider", true);
                // The periodic sync carries an empty Bundle, and disableSync removes it using an
                // empty Bundle too; the interval comes from the config.
                ContentResolver.addPeriodicSync(account, "com.ralvozo.android.datasync.provider", new Bundle(), config.getBackgroundSyncInterval());
            }
        }
    }

    public static void disableSync() {
        if (Me.get().getMeUser() != null && AuthTokenProvider.get().isAuthenticated()) {
            BanjoConfigurations config = BanjoConfigurationsProvider.get().getConfig();
            if (config.isBackgroundSyncEnabled()) {
                Account account = getSyncAccount();
                // Setting syncable to 0 stops syncing for this account, while the automatic-sync
                // setting stays as it was.
                ContentResolver.setIsSyncable(account, "com.ralvozo.android.datasync.provider", 0);
                ContentResolver.removePeriodicSync(account, "com.ralvozo.android.datasync.provider", new Bundle());
            }
        }
    }

    public static void onLogout() {
        BanjoConfigurations config = BanjoConfigurationsProvider.get().getConfig();
        if (config.isBackgroundSyncEnabled()) {
            Context context = BanjoApplication.getContext();
            AccountManager accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
            Account[] accounts = accountManager.getAccountsByType(context.getPackageName());
            if (accounts != null && accounts.length > 0) {
                // Only the first account is removed, and no callback or handler is passed.
                accountManager.removeAccount(accounts[0], null, null);
            }
        }
    }

    public static void enableSyncAccount() {
        BanjoConfigurations config = BanjoConfigurationsProvider.get().getConfig();
        if (config.isBackgroundSyncEnabled()) {
            // The returned account is discarded; the call is made only to create the account if it
            // does not exist yet.
            getSyncAccount();
        }
    }
}
