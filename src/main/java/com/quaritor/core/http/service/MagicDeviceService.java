/*
 * The core module's name for the magic wand calls: the wand bound to the teacher, as the
 * Bluetooth device to connect to. The server keeps the wand's classic address, as both stacks
 * bind it, from which the device is built.
 */
package com.quaritor.core.http.service;

import com.quaritor.android.net.modal.MagicDevice;
import com.quaritor.core.bluetooth.base.BlueToothDevice;

import rx.Observable;
import rx.functions.Func1;

public class MagicDeviceService {

    public static Observable<BlueToothDevice> getDeviceInfo() {
        return com.quaritor.android.net.service.MagicDeviceService.getDeviceInfo()
                .map(new Func1<MagicDevice, BlueToothDevice>() {
                    @Override
                    public BlueToothDevice call(MagicDevice device) {
                        return BlueToothDevice.createWithClassicAddress(device.macAddress);
                    }
                });
    }
}
