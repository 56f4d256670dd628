package com.jy.baselibrary.http;

import java.io.Serializable;

/**
 * A backend answer as the older module reads it: a status code, its message and the payload.
 * Beans extend it, so they can travel in an Intent.
 */
public class BaseResponse<T> implements Serializable {
    private int code;
    private String msg;
    /**
     * The payload must be Serializable as well, or serializing the response fails at run time.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
