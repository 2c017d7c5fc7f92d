/*
 * Plain holder for a server reply: a success flag, a failure cause, an error type, five general
 * string slots and one general object slot, each read and written through its own getter and
 * setter. The class does no checking or conversion. Every field keeps the Java default (false,
 * null or 0) until it is set, so a caller must fill the reply before reading it. Subclasses such
 * as the login reply add their own fields on top of these.
 */
package com.zalmedor.XINSHOW.net.model;

/**
 * 网络返回的相应的信息，
 * 服务器回传数据的基类。
 */
public class BaseNetResponse {
    /**
     * 网络请求是否成功
     */
    private boolean isSuccess;
    /**
     * 服务器返回失败的原因
     */
    private String cause;
    /**
     * 业务类别
     */
    private int errorType;
    /**
     * The five string slots and the object slot are given no meaning by this class, so what each
     * one holds is fixed only by the code that fills and reads it.
     */
    private String commstr1;
    private String commstr2;
    private String commstr3;
    private String commstr4;
    private String commstr5;
    private Object commobj;

    public String getCommstr5() {
        return commstr5;
    }

    public void setCommstr5(String commstr5) {
        this.commstr5 = commstr5;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    /**
     * Defaults to false, so a reply whose flag was never set reads as a failure.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    /**
     * Reads as 0 when never set, so 0 cannot be told apart from "not set".
     */
    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public String getCommstr1() {
        return commstr1;
    }

    public void setCommstr1(String commstr1) {
        this.commstr1 = commstr1;
    }

    public String getCommstr2() {
        return commstr2;
    }

    public void setCommstr2(String commstr2) {
        this.commstr2 = commstr2;
    }

    public String getCommstr3() {
        return commstr3;
    }

    public void setCommstr3(String commstr3) {
        this.commstr3 = commstr3;
    }

    public String getCommstr4() {
        return commstr4;
    }

    public void setCommstr4(String commstr4) {
        this.commstr4 = commstr4;
    }

    public Object getCommobj() {
        return commobj;
    }

    public void setCommobj(Object commobj) {
        this.commobj = commobj;
    }

}
