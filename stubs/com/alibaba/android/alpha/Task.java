package com.alibaba.android.alpha;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Alibaba Alpha (com.alibaba.android:alpha, not served here), the startup task framework.
 * A task starts once every task it depends on has finished, on the main thread or on the shared pool. When a
 * task finishes, the tasks that wait on it are started in order of execute priority, highest first.
 */
public abstract class Task {
    public static final int DEFAULT_EXECUTE_PRIORITY = 0;

    private static final int STATE_IDLE = 0;
    private static final int STATE_WAIT = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_FINISHED = 3;

    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    private static final AtomicInteger sThreadCount = new AtomicInteger();
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
                Thread thread = new Thread(r, "Alpha Thread #" + sThreadCount.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            });

    protected String mName;
    private final boolean mIsInUiThread;
    private int mExecutePriority = DEFAULT_EXECUTE_PRIORITY;
    private volatile int mCurrentState = STATE_IDLE;
    private final List<Task> mSuccessorList = new ArrayList<>();
    private final Set<Task> mPredecessorSet = new HashSet<>();
    private final List<OnTaskFinishListener> mTaskFinishListeners = new ArrayList<>();

    public Task(String name) {
        this(name, false);
    }

    public Task(String name, boolean isInUiThread) {
        mName = name;
        mIsInUiThread = isInUiThread;
    }

    /** The work of the task. */
    public abstract void run();

    public synchronized void start() {
        if (mCurrentState != STATE_IDLE) {
            throw new RuntimeException("You try to run task " + mName + " twice, is there a circular dependency?");
        }
        mCurrentState = STATE_WAIT;
        Runnable body = () -> {
            mCurrentState = STATE_RUNNING;
            Task.this.run();
            mCurrentState = STATE_FINISHED;
            notifyFinished();
        };
        if (mIsInUiThread) {
            sHandler.post(body);
        } else {
            sExecutor.execute(body);
        }
    }

    public boolean isFinished() {
        return mCurrentState == STATE_FINISHED;
    }

    public void setExecutePriority(int executePriority) {
        mExecutePriority = executePriority;
    }

    public int getExecutePriority() {
        return mExecutePriority;
    }

    public String getName() {
        return mName;
    }

    /** Makes {@code task} wait until this task has finished. */
    void addSuccessor(Task task) {
        if (task == this) {
            throw new RuntimeException("A task should not after itself.");
        }
        synchronized (task) {
            task.mPredecessorSet.add(this);
        }
        synchronized (mSuccessorList) {
            mSuccessorList.add(task);
        }
    }

    void addOnTaskFinishListener(OnTaskFinishListener listener) {
        synchronized (mTaskFinishListeners) {
            mTaskFinishListeners.add(listener);
        }
    }

    private void notifyFinished() {
        List<Task> successors;
        synchronized (mSuccessorList) {
            successors = new ArrayList<>(mSuccessorList);
        }
        successors.sort((a, b) -> Integer.compare(b.mExecutePriority, a.mExecutePriority));
        for (Task successor : successors) {
            successor.onPredecessorFinished(this);
        }
        List<OnTaskFinishListener> listeners;
        synchronized (mTaskFinishListeners) {
            listeners = new ArrayList<>(mTaskFinishListeners);
        }
        for (OnTaskFinishListener listener : listeners) {
            listener.onTaskFinish(mName);
        }
    }

    private void onPredecessorFinished(Task predecessor) {
        boolean ready;
        synchronized (this) {
            mPredecessorSet.remove(predecessor);
            ready = mPredecessorSet.isEmpty();
        }
        if (ready) {
            start();
        }
    }

    interface OnTaskFinishListener {
        void onTaskFinish(String taskName);
    }
}
