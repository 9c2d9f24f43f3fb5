/*
 * A POST model that also carries the file to upload and records the file's name under the
 * "content" parameter.
 */
package org.dallator.global.billing.net;

import java.io.File;

public class UploadRequest<T> extends PostRequest<T> {
    public static final String CONTENT_KEY = "content";
    public File file;

    public UploadRequest(RequestSpec<T> spec, File file) {
        super(spec);

        // This check runs only after the super constructor has already built the URL.
        if (file == null) {
            throw new IllegalArgumentException("upload file must't is null.");
        }

        this.file = file;
        params.put(CONTENT_KEY, this.file.getName());
    }
}
