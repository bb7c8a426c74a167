/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the data sync after a login, reported
 * to AuthServiceObserver.observeLoginSyncDataStatus.
 */
package com.netease.nimlib.sdk.auth.constant;

public enum LoginSyncStatus {
    BEGIN_SYNC,
    SYNC_COMPLETED
}
