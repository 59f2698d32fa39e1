/*
 * Receives upload progress, the stored files on success, or a failure message.
 */
package com.obterex.sdk.upload;

import com.obterex.sdk.upload.bean.FPUploadFile;

import java.util.List;

public interface FunUploadListener {

    void process(double progress);

    void onComplete(List<FPUploadFile> files);

    void onFail(String msg);
}
