package com.alnovio.cooperation.content.http;

/**
 * What parseResponse makes of an answer: its data, or an error number and message.
 */
public class Response<T> {
    T data;
    int error_no;
    String error_msg;
    private boolean succ;

    public static <T> Response<T> succ(T data) {
        Response<T> response = new Response<>();
        response.succ = true;
        response.data = data;
        return response;
    }

    public static <T> Response<T> error(int error_no, String error_msg) {
        Response<T> response = new Response<>();
        response.error_no = error_no;
        response.error_msg = error_msg;
        return response;
    }

    public boolean isSucc() {
        return succ;
    }
}
