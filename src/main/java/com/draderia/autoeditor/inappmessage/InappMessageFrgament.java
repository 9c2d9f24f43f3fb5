/*
 * Lists stored messages from a view model in a RecyclerView, switching between the list and an
 * empty view. It mixes native ads into the list at positions configured in FaceCenter and loads a
 * separate native ad container. onCreateView builds the view model first, then binds views (which
 * creates the adapter and observes the message LiveData), then builds the delete dialog. Each
 * message update notifies the DataChangedListener, rebuilds the displayed items with ads and
 * refreshes the empty state. The host calls deleteAllMessage, markAllAsRead and openMessage.
 * RxJava subscriptions are cleared in onStop and disposed in onDestroy.
 */
package com.draderia.autoeditor.inappmessage;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draderia.autoeditor.inappmessage.database.FcmNotificationViewModel;
import com.draderia.autoeditor.inappmessage.database.Injection;
import com.draderia.autoeditor.inappmessage.database.Message;
import com.draderia.autoeditor.inappmessage.database.ViewModelFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import snapix.photoeditor.photoretouch.editingapps.R;

public class InappMessageFrgament extends Fragment {
    private final String tag = "MessageCenterFragment";

    /**
     * Captured in onAttach, which runs before onCreateView needs it for the view model factory,
     * Glide-free lookups and the dialog builder.
     */
    private Context context;

    private View emptyView;
    private View listFooter;
    private RecyclerView recyclerView;

    private AlertDialog deleteDialog;

    private MessageAdapter adapter;
    private FcmNotificationViewModel viewModel;

    /**
     * Holds the subscriptions of the open-by-id fetches. clear() in onStop cancels them but keeps
     * the container usable; dispose() in onDestroy makes it refuse later additions.
     */
    protected final io.reactivex.rxjava3.disposables.CompositeDisposable disposable = new io.reactivex.rxjava3.disposables.CompositeDisposable();
    /**
     * Set by openMessage and cleared only when the fetch succeeds, so a failed or unfinished open
     * is tried again the next time the fragment becomes visible.
     */
    private boolean pendingOpen;
    private long messageId;
    private BannerManager insideListAdLoader;
    /**
     * Becomes true on the first inside-list ad request and never goes back, so onMessagesChanged
     * takes its request-ads branch at most once after that.
     */
    private boolean adLoaded;
    private View rootView;
    private ViewGroup nativeAdContainer;
    private DataChangedListener dataChangedListener;
    private io.reactivex.rxjava3.disposables.Disposable countDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.d7, container, false);
        setHasOptionsMenu(true);
        // Order matters: bindViews uses viewModel (adapter and count query), so the view model
        // must exist first.
        setupViewModel();
        bindViews(rootView);
        buildDeleteDialog();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onPause() {
        // A detached fragment only passes the call on.
        if (isDetached()) {
            super.onPause();
            return;
        }
        // The delete confirmation is dismissed on every pause, so it is not still open when the
        // user returns.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null) {
            // The adapter's subscriptions are only cleared here; they are disposed for good in
            // onDestroy.
            adapter.clearSubscriptions();
        }
        disposable.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.disposeSubscriptions();
        }
        if (countDisposable != null) {
            countDisposable.dispose();
        }
        disposable.dispose();
    }

    private void setupViewModel() {
        // ViewModelProvider scopes the view model to this fragment, so the same instance comes
        // back while the fragment lives.
        ViewModelFactory factory = Injection.provideViewModelFactory(context);
        viewModel = new ViewModelProvider(this, factory)
                .get(FcmNotificationViewModel.class);
    }

    /**
     * Asks for confirmation before deleting all messages.
     */
    public void deleteAllMessage() {
        // Needs onCreateView to have run, since the dialog is built there.
        deleteDialog.show();
    }

    public void markAllAsRead() {
        if (adapter == null) {
            return;
        }
        adapter.markAllAsRead();
    }

    private void bindViews(View itemRoot) {
        recyclerView = itemRoot.findViewById(R.id.nu);
        emptyView = itemRoot.findViewById(R.id.a0b);
        listFooter = itemRoot.findViewById(R.id.od);
        insideListAdLoader = FaceCenter.get(getContext())
                .getInsideListNativeAdLoader();
        // Without an inside-list ad loader, only the adapter is set up. With one, the message
        // count is also queried once to place an ad.
        if (insideListAdLoader == null) {
            setupAdapter();
            return;
        }
        setupAdapter();
        // The count query runs on the io scheduler and reports on the main thread. An error is
        // treated as zero messages.
        viewModel.countMessage()
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.rxjava3.core.SingleObserver<Integer>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        countDisposable = d;
                    }

                    @Override
                    public void onSuccess(Integer total) {
                        onMessageCountChanged(total.intValue());
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onMessageCountChanged(0);
                    }
                });
    }

    private void onMessageCountChanged(int total) {
        // Zero messages makes no ad request (bindViews has built the adapter); otherwise ads are
        // requested for the count.
        if (total > 0) {
            insertInsideAd(new BannerItem() {
            }, total);
        }
    }

    private void insertInsideAd(BannerItem insideAd, int total) {
        adLoaded = true;
        // Marks the ad as requested before handing it to the loader with the slot from
        // computeAdPosition.
        insideListAdLoader.insertItem(insideAd, computeAdPosition(total));
    }

    /**
     * Counts the configured positions that are at or below total, with a minimum of 1 when total
     * does not pass the first position. Example: positions {3, 8, 15} with total 10 give 2; total
     * 2 gives 1. Returns 0 when no positions are configured.
     */
    private int computeAdPosition(int total) {
        if (!hasInsideAds()) {
            return 0;
        }
        FaceCenter facadCenter = FaceCenter.get(context);
        int[] insideAdPositions = facadCenter.getInsideAdItemPositions();
        int length = insideAdPositions.length;
        if (length <= 0) {
            return 0;
        }

        if (total <= insideAdPositions[0]) {
            return 1;
        }

        int index = 0;
        for (int position : insideAdPositions) {
            if (position <= total) {
                index++;
            }
        }

        return index;
    }

    private void setupAdapter() {

        adapter = new MessageAdapter(context, viewModel);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        RecyclerDividerHelper.addDividers(recyclerView);
        recyclerView.setAdapter(adapter);


        // Swipe-to-delete works on the same adapter and RecyclerView.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new SwipeToDeleteCallback(adapter, recyclerView));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        observeMessages();

        // A one-second delayed full refresh is posted only when the adapter already holds items at
        // this point.
        if (adapter.getItemCount() <= 0) {
            return;
        }

        new Handler().postDelayed(this::refreshAdapter, 1000);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void observeMessages() {
        viewModel.getAllMessage()
                .observe(this, this::onMessagesChanged);
    }

    private void onMessagesChanged(List<Message> messages) {
        // Empty lists and lists after ads were requested render directly. The first non-empty list
        // shows the list and requests ads before it renders.
        if (messages.isEmpty() || adLoaded) {
            updateList(messages);
            return;
        }

        //Show recycle view
        showListState();
        // Must come after showListState, which hides the footer.
        listFooter.setVisibility(View.VISIBLE);
        int size = messages.size();
        // Requests an inside-list ad sized to this first non-empty list; this also sets adLoaded.
        insertInsideAd(new BannerItem() {
        }, size);
        updateList(messages);
    }

    private void updateList(List<Message> messages) {
        // The listener is told before any visibility changes here, which is why the activity
        // delays its own read.
        if (dataChangedListener != null) {
            dataChangedListener.onDataChanged();
        }

        // Null or empty: the list and any native ad container are hidden, and the empty view is
        // shown.
        if (messages == null || messages.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            if (nativeAdContainer != null) {
                nativeAdContainer.setVisibility(View.GONE);
            }
            updateEmptyState();
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // The adapter gets both the plain messages and a copy with ads inserted between them.
        List<Object> displayItems = new ArrayList<>(messages);
        insertAdsIntoList(displayItems);
        adapter.setData(messages, displayItems);
        updateEmptyState();
        // The native ad container is handled only when messages are on screen and the network is
        // connected.
        if (isNoData() || !MessageUtils.isNetworkConnected(context)) {
            return;
        }
        // The first time, the container is looked up and loaded. Afterwards it is shown if the
        // loader already has an ad, otherwise the load is retried.
        if (nativeAdContainer == null) {
            loadNativeAd(rootView);
            return;
        }
        NativeAdLoader nativeAdLoader = FaceCenter.get(context)
                .getNativeAdLoader();
        boolean adLoaded = nativeAdLoader.isAdLoaded();
        if (adLoaded) {
            nativeAdContainer.setVisibility(View.VISIBLE);
        } else {
            loadNativeAd(rootView);
        }
    }

    private boolean hasInsideAds() {
        FaceCenter facadCenter = FaceCenter.get(context);
        int[] insideAdPositions = facadCenter.getInsideAdItemPositions();
        return insideAdPositions != null && insideAdPositions.length > 0;
    }

    /**
     * Inserts ads from the inside-list loader into the display list at the configured positions.
     * Example with positions {3, 8}, ads [A, B] and 10 items (lastIndex 9): position 3 gives index
     * 0, so A is inserted at 3; position 8 gives index 1, so B is inserted at 9, because the
     * earlier insert shifted later items by one. The result has 12 items.
     */
    private void insertAdsIntoList(List<Object> displayItems) {
        FaceCenter facadCenter = FaceCenter.get(context);
        int[] insideAdPositions = facadCenter.getInsideAdItemPositions();

        if (!hasInsideAds()) {
            return;
        }
        if (displayItems == null || displayItems.isEmpty()) {
            return;
        }
        // Without a network connection, no inline ads are added.
        if (!MessageUtils.isNetworkConnected(context)) {
            return;
        }
        BannerManager insideListAd = facadCenter.getInsideListNativeAdLoader();
        List insideAds = insideListAd.getBanners();
        // Nothing is inserted until the loader holds at least one ad.
        if (insideAds == null || insideAds.isEmpty()) {
            return;
        }

        int size = displayItems.size();
        int lastIndex = size - 1;

        //Add only 1 ad
        if (size <= insideAdPositions[0]) {
            displayItems.add(insideAds.get(0));
            return;
        }

        int index = -1;
        for (int position : insideAdPositions) {
            // Positions past the last original item are skipped without advancing index. Once
            // index passes the number of ads, later positions add nothing.
            if (position > lastIndex) {
                continue;
            }
            index++;
            try {
                if (index < insideAds.size()) {
                    displayItems.add(position + index, insideAds.get(index));
                }
            } catch (Exception e) {
                // A failed insert is logged and the loop continues with the next position.
                e.printStackTrace();
            }
        }
    }

    private void loadNativeAd(View itemRoot) {
        try {
            nativeAdContainer = itemRoot.findViewById(R.id.ns);
            // The container is made visible before the load is requested.
            nativeAdContainer.setVisibility(View.VISIBLE);
            NativeAdLoader nativeAdLoader = FaceCenter.get(context).getNativeAdLoader();
            if (nativeAdLoader != null) {
                nativeAdLoader.load(nativeAdContainer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildDeleteDialog() {
        deleteDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.fcm_notification_delete_dialog_title)
                .setMessage(R.string.fcm_notification_delete_dialog_message)
                .setNegativeButton(R.string.fcm_notification_delete_dialog_negative, this::onDeleteCancel)
                .setPositiveButton(R.string.fcm_notification_delete_dialog_positive, this::onDeleteConfirm)
                .create();
    }

    private void onDeleteCancel(DialogInterface dialog, int which) {
        deleteDialog.dismiss();
    }

    private void onDeleteConfirm(DialogInterface dialog, int which) {
        // AlertDialog closes itself after a button click, so only the deletion is needed here.
        adapter.deleteAll();
    }

    /**
     * Hide list and show empty view if get no data
     */
    private void updateEmptyState() {

        // No adapter or no items shows the empty view, then refreshes the options menu.
        if (adapter == null || adapter.getItemCount() <= 0) {
            showEmptyState();
            FragmentActivity activity = getActivity();

            // requireNonNull throws if the fragment is no longer attached to an activity.
            Objects.requireNonNull(activity)
                    .invalidateOptionsMenu();
            return;
        }

        // A single item of view type 1 counts as no messages
        boolean adOnly =
                adapter.getItemCount() == 1 && adapter.getItemViewType(0) == 1;

        if (adOnly) {
            showEmptyState();
        } else {
            showListState();
        }

        FragmentActivity activity = getActivity();

        Objects.requireNonNull(activity)
                .invalidateOptionsMenu();
    }

    /**
     * Show emptyView
     */

    private void showEmptyState() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        listFooter.setVisibility(View.GONE);

        FragmentActivity activity = getActivity();

        Objects.requireNonNull(activity)
                .invalidateOptionsMenu();
    }

    /**
     * Show list message
     */
    private void showListState() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // The footer is hidden here as well. onMessagesChanged turns it back on for the first
        // list.
        listFooter.setVisibility(View.GONE);

        FragmentActivity activity = getActivity();

        Objects.requireNonNull(activity)
                .invalidateOptionsMenu();
    }

    /**
     * Records the request and shows the message at once when the fragment is visible (a fragment
     * from the layout is never hidden); otherwise showOpenedMessage acts on it when
     * onHiddenChanged reports the fragment visible.
     */
    public void openMessage(long messageId) {
        this.messageId = messageId;
        pendingOpen = true;
        if (!isHidden()) {
            showOpenedMessage();
        }
    }

    private void showOpenedMessage() {
        // Does nothing unless openMessage has recorded a request.
        if (!pendingOpen) {
            return;
        }
        FcmNotificationAnalytics messageAnalytics = FaceCenter.get(context)
                .getMessageAnalytics();

        // Both analytics events are logged on each attempt, before the message is fetched.
        if (messageAnalytics != null) {
            messageAnalytics.trackNotificationOpened("FCM_NOTI_OPENED");
            messageAnalytics.trackMessageFirstOpened("FCM_FIRST_OPENED");
        }

        // No schedulers are set here, so the fetch runs wherever the Single emits. On error
        // nothing happens and the request stays pending.
        viewModel.getMessageById(messageId)
                .subscribe(new io.reactivex.rxjava3.core.SingleObserver<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        MessageUtils.showMessage(context, message);
                        pendingOpen = false;
                    }

                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        // Added so onStop and onDestroy cancel a fetch still in flight.
                        disposable.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });

    }

    public boolean isNoData() {
        // Reflects whichever state method ran last, and needs the view to exist.
        return emptyView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible retries a pending open.
        if (hidden) {
            return;
        }

        showOpenedMessage();
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    public interface DataChangedListener {
        void onDataChanged();
    }
}
