package com.bratelio.sticker.http;

/**
 * The outcome of one HTTP request. HttpApiHelper sets a positive code (10000) with the response
 * body in content on success, and a negative code with msg (and error, the exception class) on
 * failure; info names the request.
 */
public class Result {
    private int code;
    private String msg;
    private String content;
    private String info;
    private String error;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /** Successful results carry a positive code; local and HTTP failures are negative. */
    public boolean isSuccess() {
        return code > 0;
    }

    @Override
    public String toString() {
        return "Result{code=" + code + ", msg=" + msg + ", info=" + info + ", error=" + error
                + ", content=" + content + "}";
    }
}
