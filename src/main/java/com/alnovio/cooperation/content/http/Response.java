/*
 * Holds either the parsed data or an error number and message; the two factories set one side
 * each.
 */
package com.alnovio.cooperation.content.http;

/**
 * What parseResponse makes of an answer: its data, or an error number and message.
 */
public class Response<T> {
    /**
     * Package-private, so classes in the http package read these fields directly.
     */
    T data;
    int errorNo;
    String errorMsg;
    /**
     * Stays false unless succ() set it, so error() needs no explicit assignment.
     */
    private boolean succ;

    public static <T> Response<T> succ(T data) {
        Response<T> response = new Response<>();
        response.succ = true;
        response.data = data;
        return response;
    }

    public static <T> Response<T> error(int errorNo, String errorMsg) {
        Response<T> response = new Response<>();
        response.errorNo = errorNo;
        response.errorMsg = errorMsg;
        return response;
    }

    public boolean isSucc() {
        return succ;
    }
}
