/*
 * Runs on the IntentService worker thread for each start intent: takes FlowerProvider's first
 * stored record, uploads it to the server and deletes it once the server has it (a failed upload
 * stays for a later start).
 */
package com.quaritor.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.service.flowerService;
import com.quaritor.android.net.subscriber.HttpSubscriber;
import com.quaritor.core.provider.Flower;
import com.quaritor.core.provider.FlowerProvider;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadFlowerService extends IntentService {

    public UploadFlowerService() {
        super("uploadFlower");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Flower flower = FlowerProvider.getFirst(getContentResolver());
        if (flower == null) {
            return;
        }
        String dataTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(flower.getTime()));
        flowerService.uploadFlower(flower.getTeacherId(), flower.getBabyId(), dataTime, flower.getType())
                .toBlocking()
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        FlowerProvider.deleteFlower(getContentResolver(), flower.getId());
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                    }
                });
    }
}
