/*
 * Feeds a RecyclerView with a mixed list in which each Message entry becomes a styled message row
 * and any other entry, expected to be a ViewGroup, is placed inside a container row. The owner
 * passes both the plain message list and the mixed item list to setData. The bulk, delete and undo
 * actions go through the view model as RxJava Completable or Single calls, and all their
 * subscriptions are kept in one CompositeDisposable. A delete updates the list first and the
 * database afterwards, and the last deleted message is held so a snackbar can restore it.
 */
package com.draderia.autoeditor.inappmessage;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.inappmessage.database.FcmNotificationViewModel;
import com.draderia.autoeditor.inappmessage.database.Message;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import snapix.photoeditor.photoretouch.editingapps.R;

class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String tag = "MessageAdapter";
    /**
     * Holds every subscription made by the actions below, so clearSubscriptions or
     * disposeSubscriptions can stop them all at once.
     */
    private final CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Used only by markAllAsRead; it is kept apart from items, which also holds non-message rows.
     */
    private List<Message> messages;
    /**
     * Rows shown by the adapter, each either a Message or a ViewGroup; it stays null until setData
     * is first called, and getItemCount treats that as empty.
     */
    private List<Object> items;
    private FcmNotificationViewModel viewModel;
    private Context context;
    private BannerImageLoader imageLoader;

    MessageAdapter(Context context, FcmNotificationViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        messages = new ArrayList<>();
        imageLoader = FaceCenter.get(this.context).getImageLoader();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Type 1 comes from getItemViewType for non-message entries; any other type gets the
        // message row layout.
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.d8, parent, false);

            return new ContainerViewHolder(view);
        }
        View view = inflater.inflate(R.layout.d9, parent, false);
        return new MessageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).bind((Message) items.get(position));
        } else {
            ContainerViewHolder viewHolder = (ContainerViewHolder) holder;
            // A ViewGroup can have only one parent, so addView would throw if the view were still
            // attached elsewhere. Any exception, such as a failed cast for an entry that is not a
            // ViewGroup, is printed and the binding is skipped.
            try {
                // Detach the view from any previous parent before adding it here
                ViewGroup child = (ViewGroup) items.get(position);
                ViewParent parent = child.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(child);
                }
                // Removes whatever an earlier binding left in this recycled holder, so the
                // container shows only the current entry.
                viewHolder.container.removeAllViews();
                viewHolder.container.addView(child);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Message entries map to type 2 and everything else to type 1, matching the branches in
        // onCreateViewHolder and onBindViewHolder.
        if (items.get(position) instanceof Message) {
            return 2;
        }

        return 1;
    }

    /**
     * Both lists are stored by reference, not copied, and every row is redrawn; later removals
     * therefore change the caller's items list in place.
     */
    void setData(List<Message> messages, List<Object> items) {
        this.messages = messages;
        this.items = items;
        notifyDataSetChanged();
    }

    void markAllAsRead() {
        // The observer is handed to the view model rather than subscribed here. Success does
        // nothing in the adapter, and a failure shows a toast.
        viewModel.markAllAsRead(messages, new CompletableObserver() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                disposable.add(d);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Toast.makeText(context, context.getString(R.string.fcm_notification_detail_error_message), Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    void deleteAll() {
        viewModel.deleteAllMessage()
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onComplete() {
                        // Runs only after the database delete succeeds, and clears message and
                        // container rows alike.
                        items.clear();
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.fcm_notification_detail_error_message), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    private Message lastRemoved;

    /**
     * The entry at position must be a Message; a container row fails the cast, and the outer catch
     * prints the exception. The row is removed from the list and animated out before the database
     * delete runs, so a failed delete only shows a toast.
     */
    void removeItem(int position, View view) {
        try {
            if (items == null || items.isEmpty()) return;

            // Only the latest removal is kept, so undo restores the most recently deleted message.
            lastRemoved = (Message) items.get(position);

            items.remove(position);
            notifyItemRemoved(position);

            viewModel.deleteMessage(lastRemoved)
                    .subscribe(new CompletableObserver() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            disposable.add(d);
                        }

                        @Override
                        public void onComplete() {
                            try {
                                // The snackbar attaches to the view the caller passed in, and it
                                // offers undo only after the delete has finished.
                                Snackbar.make(view, R.string.fcm_notification_delete_undo_message, Snackbar.LENGTH_LONG)
                                        .setAction(R.string.fcm_notification_delete_undo_button, this::onUndoClicked)
                                        .show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void onUndoClicked(View v) {
                            undoDelete();
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            Toast.makeText(context, context.getString(R.string.fcm_notification_detail_error_message), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts lastRemoved back through the view model; the returned row id is not used.
     */
    private void undoDelete() {
        viewModel.addMessage(lastRemoved)
                .subscribe(new SingleObserver<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Toast.makeText(context, context.getString(R.string.fcm_notification_detail_error_message), Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(Long aLong) {

                    }
                });
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    /**
     * Disposes the current subscriptions but leaves the container usable for later actions.
     */
    void clearSubscriptions() {
        disposable.clear();
    }

    /**
     * After this, any subscription added to the container is disposed at once, so the adapter's
     * actions must not be used again.
     */
    void disposeSubscriptions() {
        disposable.dispose();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView titleView;
        private TextView timeView;
        private TextView bodyView;
        private ImageView iconView;
        private TextView labelView;

        MessageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.oa);
            timeView = itemView.findViewById(R.id.o_);
            bodyView = itemView.findViewById(R.id.o8);
            iconView = itemView.findViewById(R.id.o7);
            labelView = itemView.findViewById(R.id.o9);
        }

        /**
         * Unread messages get a bold title and the j6 and j4 colors. Read ones get the normal
         * typeface, the j5 and j3 colors and a dimmed icon at 0.65 alpha.
         */
        private void bind(Message message) {
            boolean isRead = message.isRead();
            labelView.setVisibility(message.isShowLabel() ? View.VISIBLE : View.GONE);
            titleView.setText(message.getTitle());
            titleView.setTextColor(ContextCompat.getColor(context, isRead ? R.color.j5 : R.color.j6));
            titleView.setTypeface(isRead ?
                    Typeface.DEFAULT :
                    Typeface.DEFAULT_BOLD);

            timeView.setText(MessageUtils.formatTimeAgo(context, message.getTime()));
            timeView.setTextColor(ContextCompat.getColor(context, isRead ? R.color.j3 : R.color.j4));

            bodyView.setText(message.getBody());
            bodyView.setTextColor(ContextCompat.getColor(context, isRead ? R.color.j3 : R.color.j4));
            // Without an icon URL, a placeholder derived from the message time is shown; otherwise
            // the loader fetches the URL with the app icon as its placeholder.
            if (TextUtils.isEmpty(message.getIcon())) {
                iconView.setImageDrawable(MessageUtils.getPlaceholderIcon(context, message.getTime()));
            } else {
                Drawable placeholder = MessageUtils.getAppIcon(context);
                imageLoader.loadImageWithDrawable(iconView, message.getIcon(), placeholder);
            }

            iconView.setAlpha(isRead ? 0.65f : 1f);
            // The listener is set again on every bind, so a recycled row opens the message it now
            // shows.
            rootView.setOnClickListener((v) -> onItemClick(message, v));
        }

        private void onItemClick(Message message, View v) {
            MessageUtils.showMessage(context, message);
        }
    }

    /**
     * Static because it reads no adapter state; it only holds the container that onBindViewHolder
     * fills.
     */
    static class ContainerViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;

        public ContainerViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.nq);
        }
    }

}
