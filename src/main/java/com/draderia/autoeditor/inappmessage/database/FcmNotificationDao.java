package com.draderia.autoeditor.inappmessage.database;

import androidx.lifecycle.LiveData;

import e.c.h.b.a_2;
import e.c.h.b.g_2;

import java.util.List;

/**
 * Room accessors for the single Message table. Writes return a_2, one-shot reads return g_2, and
 * observed reads return LiveData.
 */
public interface FcmNotificationDao {

    /**
     * Runs on the calling thread and returns the row id of the inserted or replaced row.
     */
    long insertMessage(Message message);

    a_2 deleteMessage(Message message);

    a_2 deleteAllMessage();

    g_2<Integer> countMessage();

    /**
     * The status is compared with isRead, which is stored as 1 or 0.
     */
    LiveData<Integer> countMessageByStatus(int status);

    LiveData<List<Message>> getAllMessage();

    g_2<Message> getMessageById(long id);
}
