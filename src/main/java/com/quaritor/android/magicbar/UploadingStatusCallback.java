/*
 * Callback reporting whether an upload is in progress.
 */
package com.quaritor.android.magicbar;

public interface UploadingStatusCallback {
    public void uploadingStateChanged(boolean isUpLoading);
}
