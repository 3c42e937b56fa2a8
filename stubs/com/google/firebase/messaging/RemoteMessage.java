/*
 * Stand-in for com.google.firebase.messaging.RemoteMessage (firebase-messaging needs Google Play services): a
 * push as the host hands it over, a Bundle with "from", "google.message_id", "google.sent_time" (ms) and the
 * data entries as the other string extras.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
  private final Bundle bundle;

  public RemoteMessage(Bundle bundle) {
    this.bundle = new Bundle(bundle);
  }

  public String getFrom() {
    return bundle.getString("from");
  }

  public String getMessageId() {
    return bundle.getString("google.message_id");
  }

  public long getSentTime() {
    Object sentTime = bundle.get("google.sent_time");
    if (sentTime instanceof Number) {
      return ((Number) sentTime).longValue();
    }
    try {
      return sentTime != null ? Long.parseLong(sentTime.toString()) : 0L;
    } catch (NumberFormatException e) {
      return 0L;
    }
  }

  public Map<String, String> getData() {
    Map<String, String> data = new HashMap<>();
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value instanceof String && !key.equals("from") && !key.startsWith("google.")) {
        data.put(key, (String) value);
      }
    }
    return data;
  }
}
