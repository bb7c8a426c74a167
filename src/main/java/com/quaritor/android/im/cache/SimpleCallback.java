/*
 * The answer of a cache lookup that had to ask the IM server: whether it worked, and the result.
 */
package com.quaritor.android.im.cache;

public interface SimpleCallback<T> {

    void onResult(boolean success, T result);
}
