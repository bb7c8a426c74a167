/*
 * A handler of pushes that the app may hand IMKit (setPushMessageHandler) for other code to
 * fetch. Pushes themselves go through PushKit; nothing sets or calls a handler.
 */
package com.quaritor.android.ui.im.push;

public interface PushMessageHandler {
}
