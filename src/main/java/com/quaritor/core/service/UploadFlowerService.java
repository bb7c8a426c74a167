/*
 * Runs on the IntentService worker thread for each start intent and asks FlowerProvider for its
 * first stored record through the content resolver.
 */
package com.quaritor.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.quaritor.core.provider.FlowerProvider;

public class UploadFlowerService extends IntentService {

    public UploadFlowerService() {
        super("uploadFlower");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        FlowerProvider.getFirst(getContentResolver());
    }
}
