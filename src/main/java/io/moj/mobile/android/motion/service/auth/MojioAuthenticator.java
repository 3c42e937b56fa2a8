/*
 * Supplies access tokens for API requests and ties them to a single device account of the app's
 * type. Until an account exists, a token passed to setAccessToken is held in memory as tempToken;
 * setUser then creates the account from the user, stores the database key and token on it, and
 * clears tempToken. The receiver registered in the constructor reloads the account whenever device
 * accounts change. Reads and writes of the shared account and tempToken fields all happen while
 * holding one read-write lock.
 */
package io.moj.mobile.android.motion.service.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Patterns;

import io.moj.java.sdk.Environment;
import io.moj.java.sdk.auth.AccessToken;
import io.moj.java.sdk.auth.Authenticator;
import io.moj.java.sdk.logging.Log;
import io.moj.java.sdk.model.User;
import io.moj.mobile.android.motion.R;
import io.moj.mobile.android.motion.util.AccountUtils;
import io.moj.mobile.module.utility.android.mojio.UserUtils;
import io.moj.motion.base.preferences.Preference;
import io.moj.motion.base.util.EnvironmentUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MojioAuthenticator extends BroadcastReceiver implements Authenticator {
    private static final String TAG = "MojioAuthenticator";

    private static final IntentFilter INTENT_FILTER_ACCOUNTS_CHANGED = new IntentFilter(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION);

    /**
     * Reentrant, so setAccessToken, setUser and logout can call setDatabaseKey while already
     * holding the write lock.
     */
    private final ReadWriteLock lock = new ReentrantReadWriteLock();
    private Context context;
    private Environment environment;
    private Account account;
    private AccessToken tempToken;

    public MojioAuthenticator(Context context, Environment environment) {
        // The receiver is registered on the application context, so the registration is not tied
        // to a shorter-lived context passed in.
        this.context = context.getApplicationContext();
        this.context.registerReceiver(this, INTENT_FILTER_ACCOUNTS_CHANGED);
        this.environment = environment;
        // Picks up an account that already exists on the device when this object is built.
        loadAccount();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION.equals(intent.getAction())) {
            Log.d(TAG, "onReceive(" + intent.getAction() + ")");
            loadAccount();
        }
    }

    @Override
    public void invalidateAccessToken(AccessToken token) {
        Log.d(TAG, "invalidateAccessToken(" + token + ")");
        lock.writeLock().lock();
        try {
            if (token == null) {
                return;
            }

            // Invalidating the pending temp token also drops it from memory; the account manager
            // is asked to invalidate the token string in either case.
            if (tempToken != null && token.equals(tempToken)) {
                tempToken = null;
            }

            String accountType = AccountUtils.INSTANCE.getMojioAccountType(context);
            AccountManager accountManager = AccountManager.get(context);
            accountManager.invalidateAuthToken(accountType, token.getAccessToken());
        } finally {
            lock.writeLock().unlock();
        }
    }

    @Override
    public AccessToken getAccessToken() {
        // Takes the write lock although it only reads, so token lookups run one at a time and
        // never overlap with account changes.
        lock.writeLock().lock();
        try {
            // A pending temp token wins over the stored account, so requests made during login use
            // it.
            if (tempToken != null) {
                return tempToken;
            }

            if (account != null) {
                try {
                    AccountManager accountManager = AccountManager.get(context);
                    String accountType = AccountUtils.INSTANCE.getMojioAccountType(context);
                    // Blocks until the account's authenticator answers, which can include the
                    // network refresh in MojioAccountAuthenticator.getAuthToken; the token type
                    // passed is the account type itself, and false means no notification is raised
                    // if user action is needed.
                    String accessToken = accountManager.blockingGetAuthToken(account, accountType, false);
                    String expiresTimestamp = accountManager.getUserData(account, MojioAccountAuthenticator.KEY_EXPIRES_TIMESTAMP);
                    long expiresTimestampMillis;
                    // A missing expiry becomes 0, which the token treats as an already-passed
                    // timestamp.
                    if (TextUtils.isEmpty(expiresTimestamp)) {
                        expiresTimestampMillis = 0;
                    } else {
                        expiresTimestampMillis = Long.parseLong(expiresTimestamp);
                    }
                    String environmentKey = accountManager.getUserData(account, MojioAccountAuthenticator.KEY_ENVIRONMENT);
                    Environment accountEnvironment = EnvironmentUtils.INSTANCE.fromKey(context, environmentKey);

                    // A token stored for an environment with a different API URL is not returned
                    // and the method ends with null; if either environment or its URL is unknown,
                    // the token is returned.
                    if (accountEnvironment != null && accountEnvironment.getApiUrl() != null && environment != null && !accountEnvironment.getApiUrl().equals(environment.getApiUrl())) {
                        Log.w(TAG, "Stored token for " + accountEnvironment + ", expecting " + environment + ". Invalidating...");
                    } else {
                        return new AccessToken(accessToken, expiresTimestampMillis);
                    }
                } catch (IOException | OperationCanceledException | AuthenticatorException e) {
                    Log.e(TAG, "Error getting auth token for signing request", e);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
        return null;
    }

    @Override
    public void setAccessToken(AccessToken accessToken) {
        Log.d(TAG, "setAccessToken(" + accessToken + ")");
        lock.writeLock().lock();
        try {
            // With an account, the database key is cleared and the token is stored on the account;
            // before login it waits in tempToken for setUser.
            if (account != null) {
                setDatabaseKey(null);
                AccountUtils.INSTANCE.storeAccessToken(context, account, accessToken, environment);
            } else {
                tempToken = accessToken;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public ReadWriteLock getReadWriteLock() {
        return lock;
    }

    public void setUser(User user, String phoneNumber) {
        Log.d(TAG, "setUser(" + user + ")");
        lock.writeLock().lock();
        try {
            // Without a pending temp token nothing is stored and no account is created.
            if (tempToken != null) {
                storeAccount(tempToken, user, phoneNumber);
                tempToken = null;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void setPhoneNumber(String phoneNumber) {
        lock.writeLock().lock();
        try {
            if (account != null) {
                AccountManager accountManager = AccountManager.get(context);
                // A null number leaves any stored number unchanged.
                if (phoneNumber != null) {
                    accountManager.setUserData(account, MojioAccountAuthenticator.KEY_LOGIN_PHONE_NUMBER, phoneNumber);
                }
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public String getPhoneNumber() {
        lock.readLock().lock();
        try {
            return (account != null)
                ? AccountManager.get(context).getUserData(account, MojioAccountAuthenticator.KEY_LOGIN_PHONE_NUMBER)
                : null;
        } finally {
            lock.readLock().unlock();
        }
    }

    public String getDatabaseKey() {
        lock.readLock().lock();
        try {
            return (account != null)
                ? AccountUtils.INSTANCE.getDatabaseKey(context, account)
                : null;
        } finally {
            lock.readLock().unlock();
        }
    }

    public void setDatabaseKey(String value) {
        lock.writeLock().lock();
        try {
            if (account != null) {
                AccountUtils.INSTANCE.storeDatabaseKey(context, account, value);
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    public Set<String> getEmails() {
        lock.readLock().lock();
        try {
            AccountManager accountManager = AccountManager.get(context);
            Set<String> emails = new HashSet<>();
            // Collects the names of all accounts the account manager returns, of any type, that
            // match the email address pattern.
            for (Account account : accountManager.getAccounts()) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emails.add(account.name);
                }
            }
            return emails;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Only the database key and the in-memory account and temp token are cleared; the device
     * account itself is not removed here.
     */
    public void logout() {
        lock.writeLock().lock();
        try {
            setDatabaseKey(null);
            account = null;
            tempToken = null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void loadAccount() {
        lock.writeLock().lock();
        try {
            String accountType = AccountUtils.INSTANCE.getMojioAccountType(context);
            AccountManager accountManager = AccountManager.get(context);
            Account[] accounts = accountManager.getAccountsByType(accountType);
            // With no account of this type, both the in-memory account and the saved primary user
            // are cleared.
            if (accounts.length <= 0) {
                account = null;

                // if account is gone, also clear primary user
                Preference.PRIMARY_USER.setValue(context, null, false);
            } else {
                account = accounts[0];    // only support one account right now
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    private void storeAccount(AccessToken accessToken, User user, String phoneNumber) {
        Log.d(TAG, "storeAccount(" + accessToken + ", " + user + ")");
        // The account name is chosen in order: the user's default email, then the user name, then
        // the first verified phone number, then a localized anonymous-user string built with the
        // app name.
        String email = UserUtils.INSTANCE.getDefaultEmail(user);
        String accountType = AccountUtils.INSTANCE.getMojioAccountType(context);
        if (email == null) {
            if (!TextUtils.isEmpty(user.getUserName())) {
                email = user.getUserName();
            } else {
                email = UserUtils.INSTANCE.getFirstVerifiedPhoneNumber(user);
            }
        }
        if (email == null) {
            email = context.getString(R.string.anonymous_user, context.getString(R.string.app_name));
        }
        account = new Account(email, accountType);
        AccountManager accountManager = AccountManager.get(context);
        // Registers the account with no password and no initial user data; the phone number,
        // database key and token are added afterwards.
        accountManager.addAccountExplicitly(account, null, null);
        if (phoneNumber != null) {
            AccountManager.get(context).setUserData(account, MojioAccountAuthenticator.KEY_LOGIN_PHONE_NUMBER, phoneNumber);
        }
        //set database key after account created for created user_data
        setDatabaseKey(accessToken.getAccessToken());
        // The token is stored with this authenticator's environment.
        AccountUtils.INSTANCE.storeAccessToken(context, account, accessToken, environment);
    }

}
