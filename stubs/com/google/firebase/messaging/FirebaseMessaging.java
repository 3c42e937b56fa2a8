/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging gets its token from Google
 * Play services, a host program that can't run here): a push token made on this device, kept in its
 * preferences until deleted. Pushes reach the app's FirebaseMessagingService through the host.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
  private static final String KEY_TOKEN = "token";
  private static FirebaseMessaging instance;

  private final SharedPreferences preferences;

  private FirebaseMessaging(Context context) {
    preferences = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
  }

  /** Like the real one, needs the default FirebaseApp to be initialised. */
  public static synchronized FirebaseMessaging getInstance() {
    if (instance == null) {
      instance = new FirebaseMessaging(FirebaseApp.getInstance().getApplicationContext());
    }
    return instance;
  }

  public synchronized Task<String> getToken() {
    String token = preferences.getString(KEY_TOKEN, null);
    if (token == null) {
      token = UUID.randomUUID().toString();
      preferences.edit().putString(KEY_TOKEN, token).apply();
    }
    return Tasks.forResult(token);
  }

  /** The next getToken makes a new token. */
  public synchronized Task<Void> deleteToken() {
    preferences.edit().remove(KEY_TOKEN).apply();
    return Tasks.forResult(null);
  }
}
