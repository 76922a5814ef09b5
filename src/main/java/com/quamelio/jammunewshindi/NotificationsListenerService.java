package com.quamelio.jammunewshindi;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * This service takes care of receiving a notifications
 */
public class NotificationsListenerService extends GcmListenerService {
}
