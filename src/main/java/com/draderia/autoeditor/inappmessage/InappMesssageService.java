/*
 * Firebase messaging service that hands each push's "data" entry to FaceCenter and forwards
 * notification payloads and new tokens to the listener registered in FaceCenter. A null "data"
 * entry is still passed on. Errors while handling a message are logged.
 */
package com.draderia.autoeditor.inappmessage;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class InappMesssageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            super.onMessageReceived(remoteMessage);

            Map<String, String> data = remoteMessage.getData();
            FaceCenter.get(InappMesssageService.this)
                    .handleMessage(InappMesssageService.this, data.get("data"));

            FaceCenter.FirebaseMessageListener listener = FaceCenter.get(InappMesssageService.this)
                    .getFirebaseMessageListener();
            // The listener is called only for messages that carry a notification payload.
            if (remoteMessage.getNotification() != null && listener != null) {
                listener.onMessageReceived(remoteMessage);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Default channels are subscribed before the listener sees the token.
        FaceCenter.get(InappMesssageService.this)
                .subscribeDefaultChannels();
        FaceCenter.FirebaseMessageListener listener = FaceCenter.get(InappMesssageService.this)
                .getFirebaseMessageListener();
        if (listener != null) {
            listener.onNewToken(token);
        }
    }
}
