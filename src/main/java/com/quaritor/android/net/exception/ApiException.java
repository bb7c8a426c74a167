/*
 * An error of a backend or IM call: the server's (or the IM SDK's) code and message.
 */
package com.quaritor.android.net.exception;

public class ApiException extends RuntimeException {

    private final int errorCode;

    public ApiException(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public static ApiException IMException(int code, Throwable cause) {
        return new ApiException(code, "IM error " + code, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
