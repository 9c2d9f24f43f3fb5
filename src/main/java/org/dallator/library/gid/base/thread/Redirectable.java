package org.dallator.library.gid.base.thread;

/**
 * Implemented by a scheduler whose queued tasks must be handed over when another scheduler takes its place.
 */
interface Redirectable {
    /**
     * Redirect tasks to other scheduler.
     *
     * @param delegate other scheduler.
     */
    void redirectTo(Scheduler delegate);
}
