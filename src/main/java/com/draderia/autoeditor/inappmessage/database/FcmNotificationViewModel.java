package com.draderia.autoeditor.inappmessage.database;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import e.c.h.b.a_2;
import e.c.h.b.c_2;
import e.c.h.b.e_2;
import e.c.h.b.g_2;
import e.c.h.c.b_2;
import e.c.h.e.d_2;

import java.util.List;

/**
 * Holds the message source and caches the LiveData it returns, so repeated observers share one
 * query instead of opening a new one per call.
 */
public class FcmNotificationViewModel extends ViewModel {

    private final FcmNotificationSource messageSource;
    private LiveData<List<Message>> allMessages;
    private LiveData<Integer> countMessageByStatus;

    /**
     * Package-private, so instances come from ViewModelFactory in this package.
     */
    FcmNotificationViewModel(FcmNotificationSource messageSource) {
        this.messageSource = messageSource;
    }

    public g_2<Integer> countMessage() {
        return messageSource.countMessage();
    }

    public LiveData<Integer> countMessageByStatus(int status) {
        if (countMessageByStatus == null) {
            countMessageByStatus = messageSource.countMessageByStatus(status);
        }
        return countMessageByStatus;
    }

    /**
     * The first call creates the LiveData; every later call returns that same instance.
     */
    public LiveData<List<Message>> getAllMessage() {
        if (allMessages == null) {
            allMessages = messageSource.getAllMessage();
        }
        return allMessages;
    }

    public g_2<Message> getMessageById(long id) {
        return messageSource.getMessageById(id).b(e.c.h.h.a_2.a()).a(e.c.h.a.b.a_2.a());
    }

    public g_2<Long> addMessage(Message message) {
        return messageSource.insertOrUpdateMessage(message).b(e.c.h.h.a_2.a()).a(e.c.h.a.b.a_2.a());
    }

    /**
     * Marks the passed object as read right away, while the chain is being built, before anything
     * subscribes to the persisted write.
     */
    private a_2 updateMessageStatus(Message message) {
        message.setRead(true);
        return messageSource.insertOrUpdateMessage(message)
            .a((d_2<Long, e_2>) id -> a_2.a());
    }

    /**
     * The observer ignores every callback, so a failed write is not reported. The in-memory
     * message stays marked read either way.
     */
    public void updateStatusRead(Message message) {
        message.setRead(true);
        messageSource.insertOrUpdateMessage(message)
            .a((d_2<Long, e_2>) id -> a_2.a())
            .b(e.c.h.h.a_2.a())
            .a(e.c.h.a.b.a_2.a())
            .a(new c_2() {
                @Override
                public void onSubscribe(b_2 d) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
    }

    /**
     * Every message is set read in memory inside the loop, before the combined chain is
     * subscribed. An empty list builds an empty array.
     */
    public void markAllAsRead(List<Message> messageList, c_2 observer) {
        int size = messageList.size();
        a_2[] completableArray = new a_2[size];
        for (int i = 0; i < size; i++) {
            a_2 completable = updateMessageStatus(messageList.get(i));
            completableArray[i] = completable;
        }

        a_2.a(completableArray)
            .b(e.c.h.h.a_2.a())
            .a(e.c.h.a.b.a_2.a())
            .a(observer);
    }

    public a_2 deleteMessage(Message message) {
        return messageSource.deleteMessage(message).b(e.c.h.h.a_2.a()).a(e.c.h.a.b.a_2.a());
    }

    public a_2 deleteAllMessage() {
        return messageSource.deleteAllMessage().b(e.c.h.h.a_2.a()).a(e.c.h.a.b.a_2.a());
    }
}
