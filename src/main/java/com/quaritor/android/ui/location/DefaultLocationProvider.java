/*
 * The location provider the app hands NimUIKit. The plain chat screen sends no location messages,
 * so nothing asks it for a position.
 */
package com.quaritor.android.ui.location;

import com.quaritor.android.im.session.module.LocationProvider;

public class DefaultLocationProvider implements LocationProvider {
}
