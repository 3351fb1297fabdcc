/*
 * Holds the answer's head together with either one data object or a list, selected by isArray.
 */
package com.alnovio.cooperation.content.http;

import java.util.List;

/**
 * The back end's envelope: a head with result and message, and data as an object or an array.
 */
public class Result<T> {
    private Head head;
    /**
     * True means arrayData holds the payload, and false means data holds it.
     */
    private boolean isArray;
    private List<T> arrayData;
    private T data;

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public boolean isArray() {
        return isArray;
    }

    public void setIsArray(boolean isArray) {
        this.isArray = isArray;
    }

    public List<T> getArrayData() {
        return arrayData;
    }

    public void setArrayData(List<T> arrayData) {
        this.arrayData = arrayData;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The answer's result code and message, taken as they come.
     */
    public static class Head {
        private int result;
        private String message;

        public int getResult() {
            return result;
        }

        public void setResult(int result) {
            this.result = result;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
