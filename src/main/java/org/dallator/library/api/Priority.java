package org.dallator.library.api;

public interface Priority {
    int getPriority();
}
