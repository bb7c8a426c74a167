/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): an observer of one kind of event
 * (online status, incoming messages, custom notifications...), registered with the observe*
 * methods of AuthServiceObserver and MsgServiceObserve and called on the main thread.
 */
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T t);
}
