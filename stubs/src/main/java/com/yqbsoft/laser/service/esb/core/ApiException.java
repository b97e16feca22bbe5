package com.yqbsoft.laser.service.esb.core;

/**
 * Stand-in for the platform library's ApiException (called members only): an unchecked error
 * with a code and a message.
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String errCode;

    public ApiException(String errCode, String msg) {
        super(msg);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
