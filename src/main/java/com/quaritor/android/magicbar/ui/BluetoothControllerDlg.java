/*
 * Shows a dialog that controls a Bluetooth "magic bar" device through MagicBarService, switching
 * between loading, bind, connect, main, upload, network-error and Bluetooth-settings panels of one
 * layout. In onStart it obtains the service asynchronously, registers five callbacks on it and
 * calls init, which picks a panel from the connection state and the server's record of the bound
 * device. On connection, a worker thread calibrates the device clock and enables check-in mode,
 * then onConnectedProcess starts a second thread that requests the battery level and the offline
 * flower and check-in counts one second apart. Replies come back through dataResponse, which is
 * posted to the UI thread and updates the battery icon, the offline total and the upload progress
 * while records are retrieved. onDetach clears every callback it registered and cancels the scan.
 */
package com.quaritor.android.magicbar.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaritor.android.framework.R;
import com.quaritor.android.magicbar.BluetoothDataResponse;
import com.quaritor.android.magicbar.BluetoothDeviceFoundCallback;
import com.quaritor.android.magicbar.BluetoothDeviceStateChanged;
import com.quaritor.android.magicbar.BluetoothDiscoveryStateChanged;
import com.quaritor.android.magicbar.MagicBarService;
import com.quaritor.android.magicbar.ResponseType;
import com.quaritor.android.magicbar.UploadingStatusCallback;
import com.quaritor.android.magicbar.message.BMessageType;
import com.quaritor.android.magicbar.message.BluetoothMessageItem;
import com.quaritor.android.magicbar.utils.ByteUtils;
import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.modal.MagicDevice;
import com.quaritor.android.net.service.MagicDeviceService;
import com.quaritor.android.net.subscriber.HttpSubscriber;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.widget.dialog.DialogMaker;
import com.quaritor.android.ui.widget.dialog.JDialogFragment;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Besides the anonymous listeners, the fragment itself handles clicks on the disconnect, classroom
 * and bind-card buttons in onClick.
 */
public class BluetoothControllerDlg extends JDialogFragment implements View.OnClickListener {

    private static final String TAG = "BluetoothControllerDlg";
    /**
     * Static weak reference lets showDialog reuse the instance while it is still reachable,
     * without itself keeping the fragment alive once nothing else holds it.
     */
    private static WeakReference<BluetoothControllerDlg> dialogWeakReference;
    /**
     * Assigned only inside the GetServiceCallback in onStart; the click handlers, init and
     * onDetach all dereference it, so they rely on that callback having run first.
     */
    private MagicBarService service;
    /**
     * Offline record counts reported by the device; their sum is shown in offTxt and used as the
     * upload progress maximum, and each retrieved record lowers one of them by one.
     */
    private int lostFlowerCount = 0;
    private int lostCheckInCount = 0;

    /**
     * Creates a fresh dialog only when no instance exists or the previous one was collected, then
     * shows it on the given context.
     */
    public static void showDialog(Context context) {
        if (dialogWeakReference == null || dialogWeakReference.get() == null) {
            dialogWeakReference = new WeakReference<>(new BluetoothControllerDlg());
        }
        dialogWeakReference.get().show(context);
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    /**
     * These lifecycle overrides only log at error level and defer to the superclass; onStart and
     * onDetach below are the ones that do real work.
     */
    @Override
    public void onAttach(Context context) {
        Log.e(TAG, "onAttach");
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        // Only inflates the layout; the views are looked up later in findViews, once getView can
        // return this root.
        return inflater.inflate(R.layout.dialog_bluetooth, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // findViews runs here rather than in onCreateView because it reads everything through
        // getView, which is only set after onCreateView has returned.
        Log.e(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        findViews();
    }

    private Button classRoom;
    private Button card;
    private Button disconnect;

    private TextView stateTxt;
    private TextView offTxt;
    private ImageView batteryImg;
    private SeekBar volumeSeek;
    private Button btnConnHelp;
    private Button btnConn;
    private Button btnUnbind;
    private Button btnShowDiscovery;
    private ImageView uploadImg;
    private Button btnShowUpload;
    private Button btnBackFromUpload;
    private ProgressBar progressUpload;
    private Button btnSettingBluetooth;
    private View connectLayout;
    private Button btnRetriveData;
    private TextView tvAddress;
    private TextView retrievingHint, tvUploadingState;
    private ImageView imgUploadingState;

    /**
     * Looks up every widget once and wires its listener; the fields filled here are used by all
     * the show/close helpers and callbacks, so it must run before onStart starts the service
     * lookup.
     */
    private void findViews() {
        View layout = getView();
        classRoom = (Button) layout.findViewById(R.id.ble_dialog_classroom1);
        card = (Button) layout.findViewById(R.id.ble_dialog_bind_card);
        disconnect = (Button) layout.findViewById(R.id.ble_dialog_unlink);
        stateTxt = (TextView) layout.findViewById(R.id.ble_dialog_state);
        offTxt = (TextView) layout.findViewById(R.id.ble_dialog_off);
        batteryImg = (ImageView) layout.findViewById(R.id.ble_dialog_battery);
        volumeSeek = (SeekBar) layout.findViewById(R.id.ble_dialog_volume);
        btnConnHelp = (Button) layout.findViewById(R.id.btn_conn_help);
        btnConn = (Button) layout.findViewById(R.id.btn_connect);
        btnUnbind = (Button) layout.findViewById(R.id.btn_unbind);
        btnShowDiscovery = (Button) layout.findViewById(R.id.btn_show_discovery);
        btnShowUpload = (Button) layout.findViewById(R.id.ble_show_offline_data);
        btnBackFromUpload = (Button) layout.findViewById(R.id.btn_back_from_upload);
        progressUpload = (ProgressBar) layout.findViewById(R.id.progress_upload);
        connectLayout = layout.findViewById(R.id.connect_layout);
        tvAddress = (TextView) layout.findViewById(R.id.tv_address);
        btnRetriveData = (Button) layout.findViewById(R.id.btn_retrieve_data);
        retrievingHint = (TextView) layout.findViewById(R.id.tv_retrieving_hint);
        tvUploadingState = (TextView) layout.findViewById(R.id.tv_uploading_state);
        imgUploadingState = (ImageView) layout.findViewById(R.id.img_uploading);
        // The shared rotation is configured once here: linear speed, endless repeats, one full
        // turn every 3000 ms; uploadingStatusCallback starts and stops it on imgUploadingState.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(3000);
        batteryImg = (ImageView) layout.findViewById(R.id.ble_dialog_battery);

        btnSettingBluetooth=(Button)layout.findViewById(R.id.btn_setting_bluetooth);

        classRoom.setOnClickListener(this);
        card.setOnClickListener(this);

        disconnect.setOnClickListener(this);
        // Progress starts empty; its maximum is set only when the device reports its offline
        // counts.
        progressUpload.setProgress(0);

        // The help button shows a confirm dialog listing the four connection steps; the positive
        // button dismisses it and the negative listener takes no action.
        btnConnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogMaker.createConfirmDialog(getContext(), "连接步骤", "1.打开手机蓝牙服务\n2.长按魔法棒的开机键\n3.等待魔法棒语音播放完毕并且第一个灯在闪烁\n4.点击连接按钮", "知道了", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
            }
        });

        btnConn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading overlay is shown before connecting; if connect throws a
                // RuntimeException the overlay is removed, the connect panel restored, the message
                // toasted, and the watchdog below is never scheduled.
                showLoadingView();
                try {
                    service.connect(macAddress);
                } catch (RuntimeException e) {
                    closeLoadingView();
                    showConnectView();
                    ToastUtils.showShort(getContext(), "连接时出错:" + e.getMessage());
                    return;
                }
                // Ten-second watchdog: if the service has not reached STATE_CONNECTED by then it
                // cancels the scan, and only while the fragment still has a context does it toast
                // the failure and bring back the connect panel. A successful connection is handled
                // separately through deviceStateChanged.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (service.getCurrentState() != MagicBarService.STATE_CONNECTED) {
                            service.cancelScan();
                            if (getContext() != null) {
                                ToastUtils.showLong(getContext(), "连接魔法棒失败，请确认魔法棒已经开启.");
                                showConnectView();
                            }
                        }
                    }
                }, 10000L);
            }
        });

        btnUnbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After confirmation, the unbind request is sent to the server; on success the
                // connect panel is replaced by the bind panel, on an API error only the overlay is
                // removed and the error message toasted.
                DialogMaker.createConfirmDialog(getContext(), "解除绑定后，您无法再自动绑定该魔法棒,确认继续吗?", "继续解绑", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingView();
                        MagicDeviceService.unbindDevice().subscribe(new HttpSubscriber<Void>() {
                            @Override
                            protected void onSuccess(Void aVoid) {
                                closeLoadingView();
                                ToastUtils.showShort(getContext(), "解绑成功");
                                closeConnectView();
                                showBindView();
                            }

                            @Override
                            protected void onApiError(ApiException e) {
                                closeLoadingView();
                                ToastUtils.showShort(getContext(), "解绑失败:" + e.getMessage());
                            }
                        });
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        btnShowDiscovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),BluetoothDiscoveryActivity.class));
            }
        });

        volumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The volume is sent only when the user releases the thumb, as a one-byte SET_VOLUME
            // message carrying progress plus one: progress 0 sends 1, progress 4 sends 5.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int val = seekBar.getProgress();
                byte[] data = BluetoothMessageItem.build(new byte[]{(byte) (val + 1)}, BMessageType.SET_VOLUME);
                service.write(data);
            }
        });

        // Switching to the upload panel makes the dialog non-cancelable, so back or an outside tap
        // cannot dismiss it until btnBackFromUpload restores cancelability.
        btnShowUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMainView();
                setCancelable(false);
                showUploadView();
            }
        });

        btnBackFromUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCancelable(true);
                showMainView();
            }
        });

        btnRetriveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no offline records it only toasts. Otherwise it sets retriving so incoming
                // FLOWER_DATA and CECKIN_DATA replies advance the progress bar, starts the
                // service's retrieval thread, and disables both buttons until dataResponse sees
                // the total reach zero.
                if (lostFlowerCount + lostCheckInCount == 0) {
                    ToastUtils.showShort(getContext(), "没有离线数据，不需要同步");
                } else {
                    retriving = true;
                    service.startRetriveveDataThread();
                    retrievingHint.setText("正在取回数据，请不要关闭程序");
                    retrievingHint.setVisibility(View.VISIBLE);
                    btnRetriveData.setEnabled(false);
                    btnBackFromUpload.setEnabled(false);
                }
            }
        });
        btnSettingBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system Bluetooth settings screen in a new task; if no activity can
                // handle it, or anything else fails, the exception is only printed.
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the loading, bind, connect and upload panels before showing the main panel, so of
     * those only the main one remains visible; the network-error and Bluetooth-settings panels are
     * left as they are.
     */
    private void showMainView() {
        closeLoadingView();
        closeBindView();
        closeMainView();
        closeConnectView();
        closeUploadView();
        getView().findViewById(R.id.magic_main_layout).setVisibility(View.VISIBLE);
    }

    private void closeMainView() {
        getView().findViewById(R.id.magic_main_layout).setVisibility(View.GONE);
    }

    /**
     * The loading overlay is toggled independently; each show/close helper for the connect and
     * bind panels also hides it, so switching to those panels ends any loading state.
     */
    private void showLoadingView() {
        getView().findViewById(R.id.loading_layout).setVisibility(View.VISIBLE);
    }

    private void closeLoadingView() {
        getView().findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }

    private void showConnectView() {
        closeLoadingView();
        getView().findViewById(R.id.connect_layout).setVisibility(View.VISIBLE);
    }

    private void closeConnectView() {
        closeLoadingView();
        getView().findViewById(R.id.connect_layout).setVisibility(View.GONE);
    }

    private void showBindView() {
        closeLoadingView();
        getView().findViewById(R.id.bind_layout).setVisibility(View.VISIBLE);
    }

    private void closeBindView() {
        closeLoadingView();
        getView().findViewById(R.id.bind_layout).setVisibility(View.GONE);
    }

    /**
     * Entering or leaving the upload panel resets progress to zero and hides the retrieval hint;
     * the bar's maximum is kept from the last count replies.
     */
    private void showUploadView() {
        View v = getView().findViewById(R.id.upload_layout);
        v.setVisibility(View.VISIBLE);
        progressUpload.setProgress(0);
        retrievingHint.setVisibility(View.GONE);
    }

    private void closeUploadView() {
        View v = getView().findViewById(R.id.upload_layout);
        v.setVisibility(View.GONE);
        progressUpload.setProgress(0);
        retrievingHint.setVisibility(View.GONE);
    }

    /**
     * The network-error and Bluetooth-settings panels are toggled only by these helpers, from
     * init, and no other helper changes them.
     */
    private void showNetErrView() {
        getView().findViewById(R.id.net_error_layout).setVisibility(View.VISIBLE);
    }
    private void closenetErrView(){
        getView().findViewById(R.id.net_error_layout).setVisibility(View.GONE);
    }
    private void showSettingBluetoothView(){
        getView().findViewById(R.id.setting_bluetooth_layout).setVisibility(View.VISIBLE);
    }
    private void closeSettingBluetoothView(){
        getView().findViewById(R.id.setting_bluetooth_layout).setVisibility(View.GONE);
    }

    /**
     * Kept so that a repeated onConnectedProcess can interrupt a previous reader thread that is
     * still sleeping between its requests.
     */
    private Thread initDataThread = null;

    /**
     * Filled from the server record in init or from the service once connected, and passed to
     * service.connect by the connect button.
     */
    private String macAddress;
    /**
     * Static, so the offline-data prompt appears at most once per process, even across new dialog
     * instances created by showDialog.
     */
    private static boolean openFirst = true;

    /**
     * Runs on the UI thread once a connection exists: shows the address, sets offTxt to a reading
     * placeholder, then requests battery, flower count and check-in count one second apart on a
     * new thread; the values come back asynchronously through dataResponse.
     */
    private void onConnectedProcess() {
        stateTxt.setText("已连接");
        macAddress = service.getCurrentAddress();
        tvAddress.setText(macAddress);
        // An interrupted earlier reader stops at its sleep with an InterruptedException that is
        // only printed, so two threads do not send the read requests at the same time.
        if (initDataThread != null && initDataThread.isAlive()) {
            initDataThread.interrupt();
        }
        offTxt.setText("读取中");
        initDataThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG, "读取电量");
                    service.readBattery();
                    Thread.sleep(1000);
                    Log.e(TAG, "读取离线数据");
                    service.readFlowerCount();
                    Thread.sleep(1000);
                    service.readCheckInCount();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        initDataThread.start();
        // The main panel is shown right away; battery and counts fill in as their replies arrive.
        showMainView();
    }

    private void onDisConnectProcess() {

    }

    /**
     * True from the retrieve click until the combined offline count reaches zero; only while it is
     * set do record replies move the progress bar.
     */
    private boolean retriving = false;
    private int currentState = MagicBarService.STATE_DISCONNECT;

    /**
     * Replies may arrive off the UI thread, so each one is posted to the dialog's view before any
     * widget or count is touched.
     */
    private BluetoothDataResponse dataResponse = new BluetoothDataResponse() {
        @Override
        public void onResponseData(final int responseType, final int value, BluetoothDevice device, byte[] originData) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // Battery level maps to five icons by hundreds: 450 shows full, 350 shows 75,
                    // 250 shows 50, 150 shows 25, and anything below 100 shows empty.
                    if (responseType == ResponseType.READ_BATTERY) {
                        if (value >= 400) {
                            batteryImg.setImageResource(R.drawable.ic_battery_100);
                        } else if (value >= 300) {
                            batteryImg.setImageResource(R.drawable.ic_battery_75);
                        } else if (value >= 200) {
                            batteryImg.setImageResource(R.drawable.ic_battery_50);
                        } else if (value >= 100) {
                            batteryImg.setImageResource(R.drawable.ic_battery_25);
                        } else if (value < 100) {
                            batteryImg.setImageResource(R.drawable.ic_battery_empty);
                        }
                    } else if (responseType == ResponseType.GET_FLOWER_COUNT) {
                        // The flower count arrives before the check-in count because the reader
                        // thread requests them in that order; both branches update the total and
                        // the progress maximum.
                        lostFlowerCount = value;
                        offTxt.setText("" + (lostFlowerCount + lostCheckInCount));
                        progressUpload.setMax(lostFlowerCount + lostCheckInCount);
                    } else if (responseType == ResponseType.GET_CECKINT_COUNT) {
                        lostCheckInCount = value;
                        offTxt.setText("" + (lostFlowerCount + lostCheckInCount));
                        progressUpload.setMax(lostFlowerCount + lostCheckInCount);
                        // The prompt is tied to the check-in count because it is the last of the
                        // three reads, so both counts are known; with 3 flower and 2 check-in
                        // records it offers to sync 5 items.
                        if (openFirst) {
                            if (lostFlowerCount + lostCheckInCount > 0) {
                                DialogMaker.createConfirmDialog(getContext(), "提示", "魔法棒中有离线数据:" + (lostFlowerCount + lostCheckInCount) + "条，是否立即同步？", "立即同步", "稍后再说", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Accepting moves to the upload panel and clicks the
                                        // retrieve button, which runs the same zero check and
                                        // starts retrieval.
                                        closeMainView();
                                        showUploadView();
                                        btnRetriveData.performClick();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                            }
                            // Cleared even when there was nothing to sync, so a later connection
                            // in the same process never prompts.
                            openFirst = false;
                        }
                    } else if (responseType == ResponseType.FLOWER_DATA) {
                        // Each flower record lowers its count; the guard keeps the count from
                        // going below zero if more records arrive than were reported. With a
                        // maximum of 5, the fifth record brings progress to 5 and the total to 0,
                        // which ends retrieval and re-enables both buttons.
                        if (lostFlowerCount > 0) {
                            lostFlowerCount--;
                            offTxt.setText("" + (lostFlowerCount + lostCheckInCount));
                            if (retriving) {
                                progressUpload.setProgress(progressUpload.getProgress() + 1);
                                if (lostFlowerCount + lostCheckInCount == 0) {
                                    Log.e(TAG, "传输完成");
                                    retriving = false;
                                    btnBackFromUpload.setEnabled(true);
                                    btnRetriveData.setEnabled(true);
                                    retrievingHint.setText("传输完成");
                                }
                            }
                        }
                    } else if (responseType == ResponseType.CECKIN_DATA) {
                        // Same bookkeeping for check-in records, so flower and check-in records
                        // together fill the bar in any order.
                        if (lostCheckInCount > 0) {
                            lostCheckInCount--;
                            offTxt.setText("" + (lostFlowerCount + lostCheckInCount));
                            if (retriving) {
                                progressUpload.setProgress(progressUpload.getProgress() + 1);
                                if (lostFlowerCount + lostCheckInCount == 0) {
                                    Log.e(TAG, "传输完成");
                                    retriving = false;
                                    btnBackFromUpload.setEnabled(true);
                                    btnRetriveData.setEnabled(true);
                                    retrievingHint.setText("传输完成");
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Spins the upload icon around its own centre, half its width and height from its origin.
     */
    final RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Starts the spinner only when the icon is hidden, so repeated "uploading" reports do not
     * restart the animation; any other report hides the icon and stops it.
     */
    private UploadingStatusCallback uploadingStatusCallback = new UploadingStatusCallback() {
        @Override
        public void uploadingStateChanged(boolean uploading) {
            if (uploading) {
                if (imgUploadingState.getVisibility() == View.GONE) {
                    imgUploadingState.setVisibility(View.VISIBLE);
                    imgUploadingState.startAnimation(rotateAnimation);
                }
            } else {
                imgUploadingState.setVisibility(View.GONE);
                imgUploadingState.clearAnimation();
                rotateAnimation.cancel();
            }
        }
    };

    /**
     * State changes are posted to the UI thread. Disconnection toasts when a context exists and
     * dismisses the dialog held by the static reference; connection starts the setup thread below.
     */
    private BluetoothDeviceStateChanged deviceStateChanged = new BluetoothDeviceStateChanged() {
        @Override
        public void onStateChanged(final int state) {
            getView().post(new Runnable() {
                @Override
                public void run() {
                    currentState = state;
                    if (state == MagicBarService.STATE_DISCONNECT) {
                        if (getContext() != null) {
                            ToastUtils.showLong(getContext(), "魔法棒已经断开连接");
                        }
                        onDisConnectProcess();
                        if (dialogWeakReference != null) {
                            dialogWeakReference.get().dismiss();
                        }
                    } else if (state == MagicBarService.STATE_CONNECTED) {
                        if (getContext() != null) {
                            ToastUtils.showLong(getContext(), "连接魔法棒成功");
                        }
                        // The view is captured now so the worker thread can post back to it after
                        // its two one-second waits.
                        final View view = getView();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.e(TAG, "校准时间");
                                    // Sends the current time as a CALIBRATE_TIME message, waits a
                                    // second, enables check-in mode, waits another second, then
                                    // hands over to onConnectedProcess on the UI thread; the
                                    // battery and count requests therefore start about two seconds
                                    // after connecting.
                                    service.write(BluetoothMessageItem.build(ByteUtils.dateToBytes(new Date().getTime()), BMessageType.CALIBRATE_TIME));
                                    Thread.sleep(1000);
                                    Log.e(TAG, "启用考勤模式");
                                    service.enableCheckinMode();
                                    Thread.sleep(1000);
                                    view.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onConnectedProcess();
                                        }
                                    });
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
            });
        }
    };

    /**
     * Only logs each found device's name and address; connecting goes through the connect button,
     * not through discovery results.
     */
    private BluetoothDeviceFoundCallback deviceFoundCallback = new BluetoothDeviceFoundCallback() {
        @Override
        public void onDeviceFound(BluetoothDevice device, short rssi) {
            Log.e(TAG, "onActionDeviceFound:" + device.getName() + "(" + device.getAddress() + ")");
        }
    };

    private BluetoothDiscoveryStateChanged discoveryStateChanged=new BluetoothDiscoveryStateChanged() {
        @Override
        public void onDiscoveryStateChanged(String discoveryState) {
            switch (discoveryState){
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:{
                }break;
            }
        }
    };

    /**
     * Synchronized and run once the service is available. When disconnected it shows loading,
     * tries to switch Bluetooth on and falls back to the settings panel if that fails, then asks
     * the server for the bound device; when already connected it goes straight to
     * onConnectedProcess, skipping clock calibration and check-in setup.
     */
    private synchronized void init() {
        if (service.getCurrentState() == MagicBarService.STATE_DISCONNECT) {
            stateTxt.setText("未连接");
            showLoadingView();
            //如果蓝牙未打开则先打开蓝牙
            if(!service.getBtController().isEnabled()){
                boolean opened=service.getBtController().openBluetooth();
                if(!opened){
                    closeLoadingView();
                    showSettingBluetoothView();
                    return;
                }
            }
            else {
                closeSettingBluetoothView();
            }
            //查询已绑定的魔法棒地址
            MagicDeviceService.getDeviceInfo().subscribe(new HttpSubscriber<MagicDevice>() {
                @Override
                protected void onSuccess(MagicDevice magicDevice) {
                    // An empty address, "0", or any address not exactly 17 characters long is
                    // treated as no bound device and shows the bind panel; otherwise the address
                    // is stored for the connect button.
                    if (magicDevice.macAddress.equals("") || magicDevice.macAddress.equals("0") || magicDevice.macAddress.length() != 17) {
                        showBindView();
                    } else {
                        showConnectView();
                        macAddress = magicDevice.macAddress;
                        tvAddress.setText(macAddress);
                    }
                }

                @Override
                protected void onApiError(ApiException e) {
                    // A failed device lookup removes the overlay, shows the network-error panel
                    // and toasts the server's message.
                    closeLoadingView();
                    showNetErrView();
                    ToastUtils.showShort(getContext(), "获取魔法棒数据失败:" + e.getMessage());
                }
            });
        } else if (service.getCurrentState() == MagicBarService.STATE_CONNECTED) {
            onConnectedProcess();
        }
    }

    @Override
    public void onStart() {
        Log.e(TAG, "onStart");
        super.onStart();
        // All main panels are hidden first so nothing stale shows while the service is obtained;
        // init chooses which one to show.
        closeLoadingView();
        closeConnectView();
        closeBindView();
        closeMainView();
        MagicBarService.getInstance(getContext(), new MagicBarService.GetServiceCallback() {
            @Override
            public void onInstance(MagicBarService magicBarService) {
                // Every callback is registered before init, so replies to requests that init or
                // onConnectedProcess send reach this dialog.
                service = magicBarService;
                service.setDeviceFoundCallback(deviceFoundCallback);
                service.setDeviceStateChanged(deviceStateChanged);
                service.setDiscoveryStateChanged(discoveryStateChanged);
                service.setDeviceDataResponse(dataResponse);
                service.setUploadingStatusCallback(uploadingStatusCallback);
                init();
            }
        });
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Log.e(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.e(TAG, "onDetach");
        super.onDetach();
        // Clearing the callbacks stops the service from calling into a detached dialog whose
        // getView would no longer be usable, and the pending scan is cancelled.
        service.setDeviceFoundCallback(null);
        service.setDeviceStateChanged(null);
        service.setDiscoveryStateChanged(null);
        service.setDeviceDataResponse(null);
        service.setUploadingStatusCallback(null);
        service.cancelScan();
    }

    private void onDisConnectClick() {
        service.disconnect();
    }

    /**
     * One listener serves the disconnect, classroom and bind-card buttons, told apart by comparing
     * the clicked view with each field.
     */
    @Override
    public void onClick(View v) {
        if (v == disconnect) {
            onDisConnectClick();
        } else if (v == classRoom) {
            startActivity(new Intent(getContext(), MagicClassActivity.class));
        } else if (v == card) {
            startActivity(new Intent(getContext(), BindCardActivity.class));
        }
    }
}
