/*
 * Holds a request body in one of two forms: fixed bytes from create, or a list of files that
 * writeTo streams as multipart/form-data parts. FunHttpHelper sends contentType as the
 * Content-Type header and then calls writeTo on the connection's output stream, so the boundary in
 * contentType is the one written between parts.
 */
package com.fun.sdk.base.http;

import com.fun.sdk.base.utils.MediaFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

public class FunRequestBody {

    private static final String CRLF = "\r\n";

    public final String contentType;
    private final byte[] content;
    private final List<File> files;
    private final String boundary;

    private FunRequestBody(String contentType, byte[] content, List<File> files, String boundary) {
        this.contentType = contentType;
        this.content = content;
        this.files = files;
        this.boundary = boundary;
    }

    public static FunRequestBody create(String contentType, String content) {
        return new FunRequestBody(contentType, content.getBytes(StandardCharsets.UTF_8), null, null);
    }

    /** A multipart/form-data body with each file as a part "file", with its name and type. */
    public static FunRequestBody createFileBody(List<File> files) {
        // A random UUID as the boundary makes it unlikely that file bytes contain the delimiter
        // line.
        String boundary = UUID.randomUUID().toString();
        return new FunRequestBody("multipart/form-data; boundary=" + boundary, null, files, boundary);
    }

    public void writeTo(OutputStream out) throws IOException {
        // files is null only for bodies from create, so content is set exactly when files is not.
        if (files == null) {
            out.write(content);
            return;
        }
        for (File file : files) {
            String type = MediaFileUtil.getFileMineType(file.getName());
            String head = "--" + boundary + CRLF
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + CRLF
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF;
            out.write(head.getBytes(StandardCharsets.UTF_8));
            Files.copy(file.toPath(), out);
            out.write(CRLF.getBytes(StandardCharsets.UTF_8));
        }
        // For one file a.png the stream holds --boundary, the two header lines, a blank line, the
        // bytes and CRLF, then this closing --boundary--; an empty list writes only this closing
        // line.
        out.write(("--" + boundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8));
    }
}
