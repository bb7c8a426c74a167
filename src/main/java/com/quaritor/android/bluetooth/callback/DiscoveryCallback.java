/*
 * Callback interface with one method that receives whether Bluetooth device discovery is currently
 * running.
 */
package com.quaritor.android.bluetooth.callback;

public interface DiscoveryCallback {

	public void onDiscoveryChange(boolean isDiscovering);
	
}
