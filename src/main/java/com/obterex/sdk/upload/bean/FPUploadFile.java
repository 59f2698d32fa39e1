/*
 * Holds one uploaded file's name, type and URL, fixed at construction and handed to
 * FunUploadListener.onComplete.
 */
package com.obterex.sdk.upload.bean;

/** A file as the storage server keeps it. */
public class FPUploadFile {

    private final String name;
    private final String type;
    private final String url;

    public FPUploadFile(String name, String type, String url) {
        this.name = name;
        this.type = type;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
