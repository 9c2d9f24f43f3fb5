/*
 * Holds the single Room database for stored messages. getInstance builds it lazily from the
 * application context under the file name "message_center" and returns the same instance on later
 * calls. Migrations take an older file through versions 1 to 5. The first three add columns to a
 * table named messages. The last copies that table into a new Message table with renamed columns,
 * which is the schema FcmNotificationDatabase_Impl builds and validates at version 5.
 */
package com.draderia.autoeditor.inappmessage.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class FcmNotificationDatabase extends RoomDatabase {
    /**
     * Implemented in FcmNotificationDatabase_Impl, which creates one DAO per database and returns
     * it on each call.
     */
    abstract FcmNotificationDao messageDao();

    private static final String DB_NAME = "message_center";

    /**
     * volatile, so a thread that reads a non-null instance also sees it fully built.
     */
    private static volatile FcmNotificationDatabase instance;

    static FcmNotificationDatabase getInstance(Context context) {
        synchronized (FcmNotificationDatabase.class) {
            if (instance == null) {
                synchronized (FcmNotificationDatabase.class) {
                    if (instance == null) {
                        // The application context is used so the database does not hold on to the
                        // caller's Activity or Service. Room applies the listed migrations in
                        // order, starting from the stored version.
                        instance = Room.databaseBuilder(context.getApplicationContext(),
                                        FcmNotificationDatabase.class, DB_NAME)
                                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                                .build();
                    }
                }
            }
            return instance;
        }
    }

    private static final androidx.room.migration.Migration MIGRATION_1_2 = new androidx.room.migration.Migration(1, 2) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            // Existing rows get 0, which MIGRATION_4_5 later copies into showLabel.
            database.execSQL("ALTER TABLE messages ADD COLUMN label INTEGER DEFAULT 0;");
        }
    };

    private static final androidx.room.migration.Migration MIGRATION_2_3 = new androidx.room.migration.Migration(2, 3) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE messages ADD COLUMN button TEXT;");
            database.execSQL("ALTER TABLE messages ADD COLUMN link TEXT;");
            database.execSQL("ALTER TABLE messages ADD COLUMN banner TEXT;");
        }
    };

    private static final androidx.room.migration.Migration MIGRATION_3_4 = new androidx.room.migration.Migration(3, 4) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE messages ADD COLUMN param TEXT;");
        }
    };

    // Copies the old messages table into the new Message table and replaces it.
    private static final androidx.room.migration.Migration MIGRATION_4_5 = new androidx.room.migration.Migration(4, 5) {
        @Override
        public void migrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `Message_New` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `icon` TEXT, `banner` TEXT, `body` TEXT, `button` TEXT, `deepLink` TEXT, `showLabel` INTEGER NOT NULL, `param` TEXT, `isRead` INTEGER NOT NULL, `time` INTEGER NOT NULL);");
            // The old columns are mapped to new names: link becomes deepLink, label becomes
            // showLabel and is_read becomes isRead. id is not copied, so each row gets a fresh
            // AUTOINCREMENT id.
            database.execSQL("INSERT INTO `Message_New`(`title`, `icon`, `banner`, `body`, `button`, `deepLink`, `showLabel`, `param`, `isRead`, `time`) SELECT `title`, `icon`, `banner`, `body`, `button`, `link`, `label`, `param`, `is_read`, `time` FROM `messages`;");
            // The old table is dropped before the rename, so the name Message is free to take.
            database.execSQL("DROP TABLE messages");
            database.execSQL("ALTER TABLE Message_New RENAME TO Message");
        }
    };
}
