/*
 * Describes a remote Bluetooth device by a pair of MAC addresses, classic and LE, turning
 * whichever one is known into the other with RxBluetooth's last-octet shift. The address field
 * holds the one used for identity: equals and hashCode compare only it, ignoring name and the
 * other address.
 */
package com.quaritor.core.bluetooth.base;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.quaritor.core.bluetooth.RxBluetooth;

public class BlueToothDevice {

    private String LEAddress = "";
    private String ClassicAddress = "";
    private String name;
    private String address;

    /**
     * Both factory methods call this constructor, so address is the classic one even for
     * createWithLEAddress, and name stays null.
     */
    public BlueToothDevice(String classicAddress, String LEAddress) {
        super();
        this.ClassicAddress = classicAddress;
        this.LEAddress = LEAddress;
        this.address = classicAddress;
    }

    public BlueToothDevice(BluetoothDevice device) {
        super();
        // The device type is read only on API 18 and above. An LE device keeps its LE address as
        // address, while older APIs and other types use the classic one. As a result, a scanned LE
        // device does not equal createWithLEAddress of the same address.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            this.LEAddress = device.getAddress();
            this.address = device.getAddress();
            ClassicAddress = RxBluetooth.transformLEToClassic(LEAddress);
        } else {
            this.ClassicAddress = device.getAddress();
            this.address = device.getAddress();
            this.LEAddress = RxBluetooth.transformClassicToLE(ClassicAddress);
        }
        this.name = device.getName();
    }

    public static BlueToothDevice createWithClassicAddress(String classicAddress) {
        return new BlueToothDevice(classicAddress, RxBluetooth.transformClassicToLE(classicAddress));
    }

    public static BlueToothDevice createWithLEAddress(String LEAddress) {
        return new BlueToothDevice(RxBluetooth.transformLEToClassic(LEAddress), LEAddress);
    }

    public String getName() {
        return name;
    }

    public String getClassicAddress() {
        return ClassicAddress;
    }

    public String getLEAddress() {
        return LEAddress;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BlueToothDevice) {
            return this.address.equals(((BlueToothDevice) obj).getAddress());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "BlueToothDevice{" +
                "LEAddress='" + LEAddress + '\'' +
                ", ClassicAddress='" + ClassicAddress + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
