/*
 * The source of the device's position that NimUIKit is handed for location messages. The plain
 * chat screen sends text only, so nothing asks it for a position.
 */
package com.quaritor.android.im.session.module;

public interface LocationProvider {
}
