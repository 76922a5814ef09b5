package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for Google's topic subscriptions: records each topic's token in the "gcm" preferences.
 */
public class GcmPubSub {
    private final Context context;

    private GcmPubSub(Context context) {
        this.context = context;
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    public void subscribe(String token, String topic, Bundle extras) throws IOException {
        if (token == null || token.isEmpty()) {
            throw new IOException("no token");
        }
        // Only saved locally; the library sends the subscription to GCM servers.
        context.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit().putString("topic:" + topic, token).commit();
    }
}
