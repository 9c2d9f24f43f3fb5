package com.draderia.autoeditor.inappmessage.database;

import androidx.lifecycle.LiveData;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import java.util.List;

/**
 * Passes each call straight to the DAO, with no caching or extra checks.
 */
public class FcmNotificationSource {
    private final FcmNotificationDao messageDao;

    FcmNotificationSource(FcmNotificationDao messageDao) {
        this.messageDao = messageDao;
    }

    Single<Integer> countMessage() {
        return messageDao.countMessage();
    }

    LiveData<Integer> countMessageByStatus(int state) {
        return messageDao.countMessageByStatus(state);
    }

    LiveData<List<Message>> getAllMessage() {
        return messageDao.getAllMessage();
    }

    Single<Message> getMessageById(long id) {
        return messageDao.getMessageById(id);
    }

    /**
     * Yields the row id from insertMessage, so a zero id creates a row and a non-zero id replaces
     * one. The insert happens inside the lambda given to Single.create.
     */
    Single<Long> insertOrUpdateMessage(Message item) {
        return Single.create((SingleOnSubscribe<Long>) emitter ->
                emitter.onSuccess(insertMessage(item)));
    }

    public long insertMessage(Message item) {
        return messageDao.insertMessage(item);
    }

    Completable deleteMessage(Message item) {
        return messageDao.deleteMessage(item);
    }

    Completable deleteAllMessage() {
        return messageDao.deleteAllMessage();
    }
}
