/*
 * Sends Requests under a tag, cancels them by tag or all at once, and updates the timeout.
 */
package com.alnovio.cooperation.content.http;

public interface HttpCall {
    <T> void sendRequest(Request<T> request, Object tag);

    void cancel(Object tag);

    void cancelAll();

    void updateTimeOut();
}
