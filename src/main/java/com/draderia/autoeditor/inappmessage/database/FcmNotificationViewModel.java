/*
 * Exposes stored notification messages to the UI and runs reads, writes and deletes through one
 * FcmNotificationSource. Observable queries return LiveData and are cached in fields, so repeated
 * calls hand back the same instance. One-shot operations return RxJava Single or Completable, and
 * most are subscribed on the io scheduler and observed on the Android main thread. Marking a
 * message read sets the flag on the Message object and writes it back with insertOrUpdateMessage,
 * either for one message or for a whole list merged into one Completable.
 */
package com.draderia.autoeditor.inappmessage.database;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.List;

public class FcmNotificationViewModel extends ViewModel {

    /**
     * Set once in the constructor and used by every data method below.
     */
    private final FcmNotificationSource messageSource;
    /**
     * Built on the first getAllMessage call and reused after that.
     */
    private LiveData<List<Message>> allMessages;
    /**
     * Holds the LiveData from the latest countMessageByStatus call; countMessageStatus records
     * which status it was built for.
     */
    private LiveData<Integer> countMessageByStatus;
    private int countMessageStatus;

    /**
     * Package-private, so instances come from ViewModelFactory in this package.
     */
    FcmNotificationViewModel(FcmNotificationSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * No subscribeOn or observeOn is added here, unlike the other Rx methods in this class, so
     * threading is left to the source's Single and to the subscriber.
     */
    public Single<Integer> countMessage() {
        return messageSource.countMessage();
    }

    public LiveData<Integer> countMessageByStatus(int status) {
        // Reuses the cached LiveData only for the same status. For example, status 0 and then 0
        // again returns one object, 1 replaces it, and a later 0 builds a new one. The null check
        // covers the first call, where countMessageStatus still holds its default 0.
        if (countMessageByStatus == null || countMessageStatus != status) {
            countMessageByStatus = messageSource.countMessageByStatus(status);
            countMessageStatus = status;
        }
        return countMessageByStatus;
    }

    public LiveData<List<Message>> getAllMessage() {
        if (allMessages == null) {
            allMessages = messageSource.getAllMessage();
        }
        return allMessages;
    }

    public Single<Message> getMessageById(long id) {
        return messageSource.getMessageById(id).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The same source call serves new and existing messages; the Single emits the Long that call
     * produces.
     */
    public Single<Long> addMessage(Message message) {
        return messageSource.insertOrUpdateMessage(message).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sets the read flag at call time, before anything subscribes, and maps the write's Long
     * result to an empty Completable so several writes can be merged.
     */
    private Completable updateMessageStatus(Message message) {
        message.setRead(true);
        return messageSource.insertOrUpdateMessage(message)
            .flatMapCompletable((Function<Long, CompletableSource>) id -> Completable.complete());
    }

    /**
     * Subscribes here and returns nothing. All observer callbacks are empty, so the caller gets no
     * completion or error signal; markAllAsRead is the variant that reports to an observer.
     */
    public void updateStatusRead(Message message) {
        message.setRead(true);
        messageSource.insertOrUpdateMessage(message)
            .flatMapCompletable((Function<Long, CompletableSource>) id -> Completable.complete())
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new CompletableObserver() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(Throwable e) {

                }
            });
    }

    public void markAllAsRead(List<Message> messageList, CompletableObserver observer) {
        int size = messageList.size();
        Completable[] completableArray = new Completable[size];
        // Each message is flagged read in memory during this loop, before any write is subscribed.
        for (int i = 0; i < size; i++) {
            Completable completable = updateMessageStatus(messageList.get(i));
            completableArray[i] = completable;
        }

        // mergeArray subscribes to every write at once and completes only when all have completed,
        // or errors with the first failure. For example, three messages give three writes and one
        // onComplete on the main thread. An empty list gives an empty array, which completes at
        // once.
        Completable.mergeArray(completableArray)
            .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(observer);
    }

    public Completable deleteMessage(Message message) {
        return messageSource.deleteMessage(message).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Completable deleteAllMessage() {
        return messageSource.deleteAllMessage().subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
    }
}
