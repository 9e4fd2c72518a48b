/*
 * Maps each request's URI path onto a file under the root directory given to the constructor, and
 * streams that file back with a MIME type guessed from its file name; a path that is not a regular
 * file gets a plain-text 404.
 */
package com.brirerex.gjxfmall.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves a downloaded web bundle (files/dist) to the WebView over HTTP on localhost.
 */
public class LocalWebServer extends NanoHTTPD {

    private final String rootPath;

    public LocalWebServer(int port, Context context, String rootPath) {
        super(port);
        this.rootPath = rootPath;
    }

    @Override
    public Response serve(IHTTPSession session) {
        File file = new File(rootPath, session.getUri());
        if (file.isFile()) {
            try {
                // The file's length becomes a fixed Content-Length; if the stream cannot be
                // opened, the IOException becomes a 500 response carrying the exception text.
                return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                        new FileInputStream(file), file.length());
            } catch (IOException e) {
                return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, e.toString());
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
    }
}
