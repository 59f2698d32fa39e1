/*
 * Makes a JSON body for KGRequest, which reads the package-private field.
 */
package com.lorlabex.tools.http;

import com.fun.sdk.base.http.FunRequestBody;

public class KGRequestBody {

    FunRequestBody body;

    public KGRequestBody json(String json) {
        body = FunRequestBody.create("application/json; charset=utf-8", json);
        return this;
    }
}
