/*
 * Forwards file-change events to a delegate that can be set after construction, and ignores events
 * while no delegate is set. This lets a listener be handed to a file watcher before the object it
 * should call exists.
 */
package org.dallator.library.abtest.storage;

import org.dallator.library.abtest.device.FileHelper;

public class ChangeListenerProxy implements FileHelper.FileChangeListener {
    private FileHelper.FileChangeListener delegate;

    public ChangeListenerProxy() {
    }

    public ChangeListenerProxy(FileHelper.FileChangeListener listener) {
        this.delegate = listener;
    }

    public void setDelegate(FileHelper.FileChangeListener listener) {
        this.delegate = listener;
    }

    @Override
    public void onFileChanged(FileHelper fileHelper) {
        if (delegate != null) {
            delegate.onFileChanged(fileHelper);
        }
    }
}
