/*
 * Shows each child from MagicBarService's shared list with whether it already has a card, sorted
 * so unbound children come first, and drives binding a card to one of them. Tapping a row sends a
 * WRITE_CARD message with the child's id to the device through the service, then shows a dialog.
 * Confirming calls MagicDeviceService.bindBaby, and on success the row and the shared Baby are
 * marked bound and the list is redrawn. The service arrives through a getInstance callback that
 * also registers dataResponse, which onStop clears. Avatars load through AsyncImageLoader and are
 * kept per row behind a WeakReference.
 */
package com.quaritor.android.magicbar.ui;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.framework.R;
import com.quaritor.android.magicbar.AsyncImageLoader;
import com.quaritor.android.magicbar.BluetoothDataResponse;
import com.quaritor.android.magicbar.MagicBarService;
import com.quaritor.android.magicbar.ResponseType;
import com.quaritor.android.magicbar.message.BMessageType;
import com.quaritor.android.magicbar.message.BluetoothMessageItem;
import com.quaritor.android.magicbar.utils.ByteUtils;
import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.service.MagicDeviceService;
import com.quaritor.android.net.subscriber.HttpSubscriber;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JActivity;
import com.quaritor.android.ui.widget.dialog.DialogMaker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BindCardActivity extends JActivity {

    /**
     * Set only when MagicBarService.getInstance delivers it in onCreate; writeCard and onStop use
     * it, and writeCard needs it to be set already.
     */
    private MagicBarService service;
    private ListView listView;
    /**
     * Shared by reference with the adapter, so sorting this list or changing an item's state and
     * then calling notifyDataSetChanged is what updates the screen; row positions index straight
     * into it.
     */
    private List<BindCardItem> bindCardItemList = new ArrayList<>();
    private BindCardListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card);
        // The callback both stores the service and registers dataResponse, so device replies reach
        // this screen only after the instance arrives.
        MagicBarService.getInstance(getContext(), new MagicBarService.GetServiceCallback() {
            @Override
            public void onInstance(MagicBarService service) {
                BindCardActivity.this.service = service;
                BindCardActivity.this.service.setDeviceDataResponse(dataResponse);
            }
        });
        listView = (ListView) findViewById(R.id.lv_baby_list);
        // Each Baby in the service's shared static list becomes one row, with hasCard mapped to
        // state 1 (bound) or 0 (not bound); an empty list gives an empty screen.
        List<Baby> babies = MagicBarService.babies;
        for (int i = 0; i < babies.size(); i++) {
            Baby b = babies.get(i);
            BindCardItem bci = new BindCardItem();
            bci.setBabyId(b.id);
            bci.setName(b.name);
            bci.setState(b.isHasCard() ? 1 : 0);
            bci.setAvatar(b.thumbAvatar);
            bindCardItemList.add(bci);
        }
        // Orders rows by state only, unbound (0) before bound (1). Collections.sort is stable, so
        // children A, B, C with states 1, 0, 1 become B, A, C, keeping the service's order within
        // each group.
        Collections.sort(bindCardItemList);
        adapter = new BindCardListAdapter(bindCardItemList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes bindCardItemList directly, which matches what the adapter
                // shows because both use the same list.
                final BindCardItem item = bindCardItemList.get(i);
                // The card write goes to the device as soon as the row is tapped, before the
                // dialog appears; the dialog only asks the user to confirm the device finished
                // before the server is told.
                writeCard(item.getBabyId());
                DialogMaker.createConfirmDialog(getContext(), "提示", "请将魔法棒靠近小红花，听到\"写入成功\"语音提示，再点击\"操作完成\"即可",
                        "操作完成", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //调用绑定接口
                                MagicDeviceService.bindBaby(item.getBabyId())
                                        .subscribe(new HttpSubscriber<Void>() {
                                            @Override
                                            protected void onSuccess(Void aVoid) {
                                                item.setState(1);
                                                // Also marks the Baby in the service's shared list,
                                                // not just this screen's row copy.
                                                getBaby(item.getBabyId()).setBindCard(1);
                                                adapter.notifyDataSetChanged();
                                            }

                                            @Override
                                            protected void onApiError(ApiException e) {
                                                ToastUtils.showShort(getContext(), "绑定失败:"+e.getMessage());
                                            }
                                        });
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Cancelling only closes the dialog; the write already sent by
                                // writeCard is not reversed and the server is not called.
                                dialogInterface.dismiss();
                            }
                        }).show();
            }
        });

        setTitle("绑定红花卡");
        showContentPage();
    }

    /**
     * Linear search of the shared list by id; returns the first match, or null when no Baby has
     * that id.
     */
    private Baby getBaby(int babyId){
        List<Baby> babies = MagicBarService.babies;
        for (int j = 0; j < babies.size(); j++) {
            Baby baby = babies.get(j);
            if(baby.id==babyId) {
                return baby;
            }
        }
        return null;
    }

    private void writeCard(int babyId) {
        // The baby id is turned into bytes by ByteUtils.intToBytes and framed by
        // BluetoothMessageItem.build with the WRITE_CARD type into one message for the device.
        byte[] data = BluetoothMessageItem.build(ByteUtils.intToBytes(babyId), BMessageType.WRITE_CARD);
        service.write(data);
    }

    /**
     * Receives device replies while registered, from onCreate's service callback until onStop.
     * Work is posted with runOnUiThread so anything done inside runs on the main thread.
     */
    private BluetoothDataResponse dataResponse = new BluetoothDataResponse() {
        @Override
        public void onResponseData(int type, int value, BluetoothDevice device, byte[] data) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == ResponseType.SUCCESS) {
                    }
                }
            });
        }
    };

    /**
     * Reads rows from the list it is given, which is bindCardItemList itself, so it shows whatever
     * order and states that list holds.
     */
    private class BindCardListAdapter extends BaseAdapter {
        private List<BindCardItem> babies;

        public BindCardListAdapter(List<BindCardItem> babies) {
            this.babies = babies;
        }

        @Override
        public int getCount() {
            return babies.size();
        }

        @Override
        public Object getItem(int i) {
            return babies.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are baby ids, not positions.
            return babies.get(i).getBabyId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // View-holder reuse: a new row is inflated and its child views looked up once, then
            // cached in the tag so recycled rows skip findViewById.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_bind_card, null, false);
                holder = new ViewHolder();
                holder.tvName = (TextView) view.findViewById(R.id.tv_baby_name);
                holder.imgFlower = (ImageView) view.findViewById(R.id.bind_card_flower);
                holder.tvState = (TextView) view.findViewById(R.id.tv_bind_card_state);
                holder.imgAvatar = (ImageView) view.findViewById(R.id.magic_class_avatar);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            BindCardItem item = (BindCardItem) getItem(i);
            holder.tvName.setText(item.name);
            // State 1 shows the bound label and a red flower; any other value clears the label and
            // shows the grey flower, which a recycled row needs so old text does not linger.
            if (item.getState() == 1) {
                holder.tvState.setText("已绑定");
                holder.imgFlower.setImageResource(R.drawable.red_flower);
            } else {
                holder.tvState.setText("");
                holder.imgFlower.setImageResource(R.drawable.red_flower_gray);
            }

            // The bitmap is held only weakly and may have been collected; in that case, or when
            // none was loaded yet, the loader fetches item.getAvatar() again.
            if(item.getAvatarBitmap()!=null && item.getAvatarBitmap().get()!=null) {
                holder.imgAvatar.setImageBitmap(item.getAvatarBitmap().get());
            } else {
                AsyncImageLoader imageLoader = new AsyncImageLoader(item.getAvatar(), holder.imgAvatar, i,
                        new AsyncImageLoader.LoadCallback() {
                            @Override
                            public void onLoadComplated(ImageView imageView, WeakReference<Bitmap> bitmap, int position) {
                                imageView.setImageBitmap(bitmap.get());
                                BindCardItem result = (BindCardItem) getItem(position);
                                result.setAvatarBitmap(bitmap);
                            }
                        });
                imageLoader.load();
            }
            return view;
        }

        class ViewHolder {
            public TextView tvName;
            public ImageView imgFlower;
            public TextView tvState;
            public ImageView imgAvatar;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (service != null) {
            // Unregisters dataResponse so the service stops delivering replies to this activity
            // once it is no longer visible.
            service.setDeviceDataResponse(null);
        }
    }

    /**
     * One row's data; state is 1 when the baby has a card and 0 otherwise, as set in onCreate and
     * in the bind onSuccess.
     */
    class BindCardItem implements Comparable<BindCardItem> {
        private int babyId;
        private String name;
        private String avatar;
        private WeakReference<Bitmap> avatarBitmap;
        private int state;

        public WeakReference<Bitmap> getAvatarBitmap() {
            return avatarBitmap;
        }

        public void setAvatarBitmap(WeakReference<Bitmap> avatarBitmap) {
            this.avatarBitmap = avatarBitmap;
        }

        public int getBabyId() {
            return babyId;
        }

        public void setBabyId(int babyId) {
            this.babyId = babyId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public int compareTo(@NonNull BindCardItem another) {
            if (another.getState() > getState()) {
                return -1;
            } else if (another.getState() < getState()) {
                return 1;
            }
            return 0;
        }
    }
}
