package com.alibaba.android.alpha;

/**
 * Stand-in for Alibaba Alpha (com.alibaba.android:alpha, not served here), the startup task framework.
 * A project is a chain of tasks between a start anchor and a finish anchor: each added task waits for the start
 * anchor and the finish anchor waits for every added task. The listener hears the start, each finished task and
 * the end.
 */
public class Project extends Task implements Task.OnTaskFinishListener {
    private final Task mStartTask;
    private final Task mFinishTask;
    private OnProjectExecuteListener mListener;

    private Project(String name) {
        super(name);
        mStartTask = new Task("==AlphaDefaultStartTask==") {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onProjectStart();
                }
            }
        };
        mFinishTask = new Task("==AlphaDefaultFinishTask==") {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onProjectFinish();
                }
            }
        };
    }

    @Override
    public void run() {
    }

    @Override
    public synchronized void start() {
        mStartTask.start();
    }

    @Override
    public boolean isFinished() {
        return mFinishTask.isFinished();
    }

    @Override
    public void onTaskFinish(String taskName) {
        if (mListener != null) {
            mListener.onTaskFinish(taskName);
        }
    }

    public static class Builder {
        private final Project mProject = new Project("AlphaProject");

        public Builder add(Task task) {
            mProject.mStartTask.addSuccessor(task);
            task.addSuccessor(mProject.mFinishTask);
            task.addOnTaskFinishListener(mProject);
            return this;
        }

        public Builder setOnProjectExecuteListener(OnProjectExecuteListener listener) {
            mProject.mListener = listener;
            return this;
        }

        public Project create() {
            return mProject;
        }
    }
}
