/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.quaritor.android.magicbar;

public interface RetrieveDataCallback {

}
