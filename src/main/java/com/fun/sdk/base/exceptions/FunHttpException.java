/*
 * Wraps the I/O failure that kept a request from getting any HTTP answer.
 */
package com.fun.sdk.base.exceptions;

/**
 * A request that got no HTTP answer.
 */
public class FunHttpException extends Exception {

    public FunHttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
