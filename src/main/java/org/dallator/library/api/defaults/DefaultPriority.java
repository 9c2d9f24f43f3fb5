/*
 * Supplies the default Priority, which always reports the fixed value 14.
 */
package org.dallator.library.api.defaults;

import org.dallator.library.api.Priority;

public final class DefaultPriority implements Priority{
    @Override
    public int getPriority() {
        return 14;
    }
}
