/*
 * Passes file change notifications on to a replaceable delegate listener, so the listener given to
 * a FileHelper can stay fixed while the real receiver is changed or cleared.
 */
package org.dallator.library.gid.base.file;

/**
 * Forwarding file changed event to delegated listener.
 */
public class ForwardingListener implements FileHelper.Listener {
    private FileHelper.Listener delegate;

    public ForwardingListener() {
    }

    public ForwardingListener(FileHelper.Listener delegate) {
        this.delegate = delegate;
    }

    public void setDelegate(FileHelper.Listener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onChanged(FileHelper file) {
        if (delegate != null) {
            delegate.onChanged(file);
        }
    }
}
