/*
 * Bound service that hands the account framework the authenticator's binder; it creates the
 * authenticator in onCreate with itself as expiry listener, so a rejected token refresh becomes a
 * local SESSION_EXPIRED broadcast.
 */
package io.moj.mobile.android.motion.service.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.moj.java.sdk.auth.OnAccessTokenExpiredListener;
import io.moj.motion.base.event.LocalEvent;
import io.moj.motion.base.event.LocalEventManager;

public class MojioAccountAuthenticatorService extends Service implements OnAccessTokenExpiredListener {
    private MojioAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new MojioAccountAuthenticator(this, this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }

    @Override
    public void onAccessTokenExpired() {
        LocalEventManager.INSTANCE.broadcast(this, LocalEvent.SESSION_EXPIRED);
    }
}
