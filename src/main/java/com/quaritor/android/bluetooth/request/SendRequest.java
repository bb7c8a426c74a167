/*
 * Writes a built frame through the ConnectManager singleton, then reads the reply from that
 * connection's source into a fresh Buffer, which is returned as data even when the read fails.
 */
package com.quaritor.android.bluetooth.request;

import android.util.Log;

import com.quaritor.android.bluetooth.BluetoothClient;
import com.quaritor.android.bluetooth.ConnectManager;
import com.quaritor.android.bluetooth.message.BluetoothMessageItem;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSource;

public class SendRequest extends BluetoothRequest<Buffer> {


    private static final String TAG = "SendRequest";
    BluetoothMessageItem messageItem;

    public SendRequest(BluetoothMessageItem messageItem) {
        this.messageItem = messageItem;
    }

    @Override
    public BluetoothClient.BluetoothResult<Buffer> request() {
        BluetoothClient.BluetoothResult<Buffer> result = new BluetoothClient.BluetoothResult<>();
        ConnectManager.getInstance().sendData(messageItem.getData());
        BufferedSource source = ConnectManager.getInstance().getSource();
        Buffer oldBuffer = source.buffer();
        Buffer buffer = new Buffer();
        try {
            // Blocks until at least one byte is buffered. An EOFException when the stream ends
            // goes to result.e and leaves the returned Buffer empty.
            source.require(1);
            // oldBuffer is the source's live buffer, so its size here counts the bytes that have
            // arrived so far. Only those move into the result; later bytes stay for the next read.
            source.read(buffer, oldBuffer.size());
        } catch (IOException e) {
            e.printStackTrace();
            result.e = e;
        }
        Log.e(TAG, "request: " + buffer);
        result.data = buffer;
        return result;
    }

}
