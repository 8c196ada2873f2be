/*
 * Holds a serializable error code and error message, readable through the public fields or the
 * getter and setter pairs.
 */
package com.model;

import java.io.Serializable;

public class ResultState implements Serializable {

    public String errcode;
    public String err_info;

    public String getErrcode() {
        return errcode;
    }

    public void setErrcode(String errcode) {
        this.errcode = errcode;
    }

    /**
     * The state-message accessors read and write err_info, so both names refer to the same value.
     */
    public String getStateMessage() {
        return err_info;
    }

    public void setStateMessage(String err_info) {
        this.err_info = err_info;
    }

    @Override
    public String toString() {
        return "ResultStatus{" +
                "errcode='" + errcode + '\'' +
                ", err_info='" + err_info + '\'' +
                '}';
    }

}
