package com.draderia.autoeditor.inappmessage.database;

import androidx.lifecycle.LiveData;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

/**
 * Room accessors for the single Message table. Writes return Completable, one-shot reads return Single, and
 * observed reads return LiveData.
 */
public interface FcmNotificationDao {

    /**
     * Runs on the calling thread and returns the row id of the inserted or replaced row.
     */
    long insertMessage(Message message);

    Completable deleteMessage(Message message);

    Completable deleteAllMessage();

    Single<Integer> countMessage();

    /**
     * The status is compared with isRead, which is stored as 1 or 0.
     */
    LiveData<Integer> countMessageByStatus(int status);

    LiveData<List<Message>> getAllMessage();

    Single<Message> getMessageById(long id);
}
