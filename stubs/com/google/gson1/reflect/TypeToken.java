/*
 * Stand-in for the relocated Gson TypeToken (com.google.gson1): captures the type argument of
 * an anonymous subclass.
 */
package com.google.gson1.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {
    protected TypeToken() {
    }

    public Type getType() {
        // Unlike Gson, nothing checks the type argument until this call.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
