/*
 * Declares the contract for a recording encoder: callers set a timestamp, a source encoder, a size
 * and an output, then query recording state, status, frame count and finish, and stop it.
 */
package org.dallator.library.gl;

import java.io.File;
import java.io.IOException;

public abstract class Encoder {
    public abstract void setTimestamp(long timestampMs);

    public abstract void setSource(Encoder encoder);

    public abstract void setSize(int width, int height);

    public abstract void setOutput(Object output);

    public abstract void writeTo(File file) throws IOException;

    public abstract boolean isRecording();

    public abstract int getStatus();

    public abstract int getFrameCount();

    public abstract boolean isFinished();
    public abstract void stop();

    public Encoder() {

    }
}
