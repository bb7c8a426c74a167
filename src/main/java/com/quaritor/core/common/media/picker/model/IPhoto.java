/*
 * A picture handled by the photo picker and the nine-photo layouts: where it is (an address or a
 * local file path) and, once uploaded, its key on the server.
 */
package com.quaritor.core.common.media.picker.model;

import java.io.Serializable;

public interface IPhoto extends Serializable {

    String getImageUrl();

    String getImageKey();
}
