/*
 * Receives the result of a KGRequest, on the main thread, since KGRequest always asks for it.
 */
package com.lorlabex.tools.http;

public interface Callback {

    /** The server answered, with any HTTP status. */
    void onResponse(KGResponse response);

    /** The request could not be made: code -1 and the cause as message. */
    void onError(KGResponse response);
}
