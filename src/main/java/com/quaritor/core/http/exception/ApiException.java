/*
 * The core module's name for a failed backend call. exception(e) turns whatever an Observable
 * failed with into one, with a message that can be shown to the user.
 */
package com.quaritor.core.http.exception;

import java.io.IOException;

import retrofit2.HttpException;

public class ApiException extends com.quaritor.android.net.exception.ApiException {

    public static final int NETWORK_ERROR = -1;

    public ApiException(int errorCode, String message, Throwable cause) {
        super(errorCode, message, cause);
    }

    public static ApiException exception(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof com.quaritor.android.net.exception.ApiException) {
            com.quaritor.android.net.exception.ApiException api = (com.quaritor.android.net.exception.ApiException) e;
            return new ApiException(api.getErrorCode(), api.getMessage(), e);
        }
        if (e instanceof HttpException) {
            return new ApiException(((HttpException) e).code(), "服务器错误", e);
        }
        if (e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, "网络连接失败", e);
        }
        return new ApiException(NETWORK_ERROR, String.valueOf(e.getMessage()), e);
    }
}
