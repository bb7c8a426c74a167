/*
 * Runs a class session against a bluetooth device and receives every presenter result through the
 * AttendingView callbacks. The first start tap fetches device info from the server; the presenter
 * then validates and connects. Each message from the device is written to FlowerProvider and
 * starts UploadFlowerService. The device is cached after the first fetch and reused for
 * reconnects. The volume dialog is built in onCreate and can be opened only after connecting.
 * RxBluetooth is closed on destroy, or when the user ends the class (the start button, once
 * connected, or after a lost connection).
 */
package com.quaritor.teacher.activity.bluetooth;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.quaritor.android.R;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.core.bluetooth.base.BlueToothDevice;
import com.quaritor.core.bluetooth.message.BaseMessage;
import com.quaritor.core.provider.FlowerProvider;
import com.quaritor.core.service.UploadFlowerService;

public class AttendingActivity extends JMvpActivity<AttendingPresenter> implements AttendingView {

    private static final String TAG = "AttendingActivity";
    private ImageButton voiceBtn;
    private Button startBtn;
    /**
     * Null until getDeviceInfo runs; startListen uses this to choose between fetching the device
     * and reconnecting.
     */
    private BlueToothDevice device;
    private SeekBar voiceBar;
    /**
     * Built once in onCreate by initVoiceDialog. The voice button listener and onVoiceSuccess both
     * rely on it already existing.
     */
    private AlertDialog voiceDialog;

    @Override
    protected AttendingPresenter createPresenter() {
        return new AttendingPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attending);
        showContentPage();
        voiceBtn = findView(R.id.attending_voice);
        startBtn = findView(R.id.attending_start);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceBtn.getVisibility() == View.VISIBLE) {//上课中: 下课休息
                    RxBluetooth.close();
                    startBtn.setText("开始上课");
                    voiceBtn.setVisibility(View.GONE);
                } else {
                    startListen();
                }
            }
        });
        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceDialog.show();
            }
        });
        // Hidden until onConnected, so volume can be changed only while a connection is up.
        voiceBtn.setVisibility(View.GONE);
        initVoiceDialog();
    }

    private void startListen() {
        if (device == null) {//未获取设备信息
            getPresenter().getDevice();
        } else {
            getPresenter().tryConnect(device);
        }
    }

    private void initVoiceDialog() {
        SeekBar volumeBar = new SeekBar(getContext());
        // Progress runs from 0 to 0x1F. Only the value at touch release goes to the presenter, not
        // each step along the drag.
        volumeBar.setMax(0x1F);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getPresenter().setVolume(seekBar.getProgress());

            }
        });
        voiceDialog = new AlertDialog.Builder(getContext()).setView(volumeBar).create();
    }

    @Override
    public void getDeviceInfo(BlueToothDevice device) {
        // Caches the fetched device so later start taps and reconnects skip the server lookup.
        this.device = device;
        getPresenter().tryConnect(device);
    }

    @Override
    public void onError(String error) {

    }


    @Override
    public void onMessage(BaseMessage message) {
        // Saves the event locally before any upload: a red flower is stored as kind 0 and anything
        // else as 1.
        FlowerProvider.save(getContentResolver(), message.getTime(), message.getTeacherId(), message.getBabyId(), message.isRedFlower() ? 0 : 1);
        Log.e(TAG, "onMessage: " + message.toString());
        // IntentService queues each start, so messages that arrive close together are handled one
        // after another on its worker thread.
        startService(new Intent(getContext(), UploadFlowerService.class));
    }

    @Override
    public void onConnected() {
        // Switches the start button to its end-of-class label and shows the volume control.
        startBtn.setText("下课休息");
        voiceBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDisConnect() {
        // Offers to reconnect with the cached device, or to end the class. Ending closes
        // RxBluetooth, restores the idle button label and hides the volume control again.
        new AlertDialog.Builder(getContext()).setMessage("连接丢失").setPositiveButton("重新连接", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                getPresenter().tryConnect(device);
            }
        })
                .setNegativeButton("下课休息", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RxBluetooth.close();
                        startBtn.setText("开始上课");
                        voiceBtn.setVisibility(View.GONE);
                    }
                }).show();

    }

    @Override
    public void onVoiceSuccess() {
        // Closes the volume dialog only when the device confirms the change; a failure leaves it
        // open.
        voiceDialog.dismiss();
    }

    @Override
    public void onVoiceFail() {

    }

    @Override
    protected void onDestroy() {
        // RxBluetooth is closed before super.onDestroy, so the bluetooth link is released whenever
        // this screen goes away.
        RxBluetooth.close();
        super.onDestroy();
    }
}
