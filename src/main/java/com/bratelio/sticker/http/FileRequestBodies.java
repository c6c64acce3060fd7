package com.bratelio.sticker.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Request bodies for uploads: a file's bytes as application/octet-stream. */
public final class FileRequestBodies {
    public static RequestBody fromFile(File file) {
        return RequestBody.create(MediaType.parse("application/octet-stream"), file);
    }
}
