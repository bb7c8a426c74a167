/*
 * Two enums map integer codes to states. Each has a valueOf(int) that scans values() for a
 * matching code and falls back to a default when no code matches.
 */
package com.quaritor.android.bluetooth;

import android.bluetooth.BluetoothAdapter;

public class Contants {

    /**
     * 连接状态的枚举
     */
    public enum ConnectState {
        /**
         * The codes do not follow declaration order (DISCONNECTED 0, CONNECTING 1, CONNECTED 2,
         * DISCONNECTING 3), so lookups must use the code and never the ordinal.
         */
        DISCONNECTED(0),
        DISCONNECTING(3),
        CONNECTED(2),
        CONNECTING(1);

        private int state;

        ConnectState(int s) {
            state = s;
        }

        /**
         * This overloads the generated valueOf(String); an unknown code such as 7 yields
         * DISCONNECTED.
         */
        public static ConnectState valueOf(int v) {
            for (ConnectState s : values()) {
                if (s.state == v) {
                    return s;
                }
            }
            return DISCONNECTED;
        }
    }

    /**
     * 蓝牙状态的枚举
     */
    public enum BluetoothState {

        /**
         * The codes are BluetoothAdapter's STATE_ constants, so adapter state ints can be passed
         * straight to valueOf, which returns OFF for anything else.
         */
        ON(BluetoothAdapter.STATE_ON),
        TURNING_ON(BluetoothAdapter.STATE_TURNING_ON),
        OFF(BluetoothAdapter.STATE_OFF),
        TURNING_OFF(BluetoothAdapter.STATE_TURNING_OFF);
        private int state;

        BluetoothState(int s) {
            state = s;
        }

        public static BluetoothState valueOf(int v) {
            for (BluetoothState s : values()) {
                if (s.state == v) {
                    return s;
                }
            }
            return OFF;
        }

    }
}
