/*
 * Builds the notification storage chain: the FcmNotificationDatabase instance supplies its DAO, an
 * FcmNotificationSource wraps that DAO, and a ViewModelFactory receives the source.
 */
package com.draderia.autoeditor.inappmessage.database;

import android.content.Context;

public class Injection {

    /**
     * Every call makes a new source object, while the database comes from getInstance.
     */
    public static FcmNotificationSource provideMessageSource(Context context) {
        FcmNotificationDatabase database = FcmNotificationDatabase.getInstance(context);
        return new FcmNotificationSource(database.messageDao());
    }

    public static ViewModelFactory provideViewModelFactory(Context context) {
        FcmNotificationSource dataSource = provideMessageSource(context);
        return new ViewModelFactory(dataSource);
    }
}
