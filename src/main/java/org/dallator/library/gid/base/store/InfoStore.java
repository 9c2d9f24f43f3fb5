package org.dallator.library.gid.base.store;

import android.content.Context;

import org.dallator.library.gid.base.storage.Storage;

/**
 * The device identifiers the SDK has collected (keys in InfoKeys).
 */
public class InfoStore extends Storage {

    public InfoStore(Context context, String name) {
        super(context, name);
    }
}
