/*
 * ListView adapter over the set of found wands shared with BluetoothActivity. Each row
 * (bluetooth_device_item) shows the device's name and address; getItem walks the set in its
 * iteration order, which stays the same while the set is not changed between drawing and a tap.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.core.bluetooth.base.BlueToothDevice;

import java.util.Iterator;
import java.util.Set;

public class BluetoothAdapter extends BaseAdapter {
    private Set<BlueToothDevice> devices;

    public BluetoothAdapter(Set<BlueToothDevice> devices) {
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public BlueToothDevice getItem(int position) {
        Iterator<BlueToothDevice> iterator = devices.iterator();
        for (int i = 0; i < position; i++) {
            iterator.next();
        }
        return iterator.next();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bluetooth_device_item, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.bluetooth_device_name);
            holder.address = (TextView) convertView.findViewById(R.id.bluetooth_device_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BlueToothDevice device = getItem(position);
        holder.name.setText(device.getName());
        holder.address.setText(device.getAddress());
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView address;
    }
}
