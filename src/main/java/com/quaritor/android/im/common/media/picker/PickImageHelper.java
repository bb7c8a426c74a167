/*
 * Where picked and taken images go. PickImageOption.outputPath is a new file name in the device's
 * shared Pictures folder; the photo picker is pointed at that folder.
 */
package com.quaritor.android.im.common.media.picker;

import android.os.Environment;

import java.io.File;

public class PickImageHelper {

    public static class PickImageOption {

        public String outputPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }
}
