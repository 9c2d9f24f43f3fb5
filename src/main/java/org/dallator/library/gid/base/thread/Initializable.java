package org.dallator.library.gid.base.thread;

/**
 * Definition a object which can be let user init data when not initialized.
 */
public interface Initializable {
    /**
     * Call when you have done with your init works.
     */
    void markInitialized();

    /**
     * Check object has been initialized.If not, you need perform some init work.
     *
     * @return is initialized.
     */
    boolean isInitialized();
}
