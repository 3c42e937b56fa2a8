/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging needs Google Play
 * services): the host hands a push over by starting the service with the message as the intent's extras
 * (see RemoteMessage); onMessageReceived then runs on a background thread, as with the real service.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public void onMessageReceived(@NonNull RemoteMessage message) {
  }

  public void onNewToken(@NonNull String token) {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Bundle extras = intent != null ? intent.getExtras() : null;
    executor.execute(() -> {
      try {
        if (extras != null) {
          onMessageReceived(new RemoteMessage(extras));
        }
      } finally {
        stopSelf(startId);
      }
    });
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
