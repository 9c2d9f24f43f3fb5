package org.dallator.remote.config.langtag;

/**
 * The reset state means no match: index is -1, count is 0 and text is null.
 */
class MatchState {
    int count;

    /**
     * Index of the match, -1 when there is none
     */
    int index;

    String text;

    public MatchState() {
        reset();
    }

    public boolean hasMatch() {
        return index >= 0;
    }

    public void reset() {
        count = 0;
        index = -1;
        text = null;
    }
}
