/*
 * Receives the outcome of FunHttpHelper.send: any HTTP answer, or the failure to get one.
 */
package com.fun.sdk.base.http.interfaces;

import com.fun.sdk.base.exceptions.FunHttpException;
import com.fun.sdk.base.http.FunResponse;

public interface FunCallback {

    void onResponse(FunResponse response);

    void onFailure(FunHttpException e);
}
