/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): observers of the login state.
 * register true adds the observer, false removes it. Online status changes as the client logs in
 * and out or is refused by the server; the data sync is BEGIN_SYNC at login and SYNC_COMPLETED
 * once the first poll has answered. The stub server tells of no other clients of the account, so
 * the other-clients observers are never called.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import java.util.List;

public interface AuthServiceObserver {

    void observeOnlineStatus(Observer<StatusCode> observer, boolean register);

    void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register);

    void observeOtherClients(Observer<List<OnlineClient>> observer, boolean register);
}
