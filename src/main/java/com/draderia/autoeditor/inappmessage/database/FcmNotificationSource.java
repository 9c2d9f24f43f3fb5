package com.draderia.autoeditor.inappmessage.database;

import androidx.lifecycle.LiveData;

import e.c.h.b.a_2;
import e.c.h.b.g_2;
import e.c.h.b.j_2;

import java.util.List;

/**
 * Passes each call straight to the DAO, with no caching or extra checks.
 */
public class FcmNotificationSource {
    private final FcmNotificationDao messageDao;

    FcmNotificationSource(FcmNotificationDao messageDao) {
        this.messageDao = messageDao;
    }

    g_2<Integer> countMessage() {
        return messageDao.countMessage();
    }

    LiveData<Integer> countMessageByStatus(int state) {
        return messageDao.countMessageByStatus(state);
    }

    LiveData<List<Message>> getAllMessage() {
        return messageDao.getAllMessage();
    }

    g_2<Message> getMessageById(long id) {
        return messageDao.getMessageById(id);
    }

    /**
     * Yields the row id from insertMessage, so a zero id creates a row and a non-zero id replaces
     * one. The insert happens inside the lambda given to g_2.a.
     */
    g_2<Long> insertOrUpdateMessage(Message item) {
        return g_2.a((j_2<Long>) emitter ->
                emitter.a(insertMessage(item)));
    }

    public long insertMessage(Message item) {
        return messageDao.insertMessage(item);
    }

    a_2 deleteMessage(Message item) {
        return messageDao.deleteMessage(item);
    }

    a_2 deleteAllMessage() {
        return messageDao.deleteAllMessage();
    }
}
