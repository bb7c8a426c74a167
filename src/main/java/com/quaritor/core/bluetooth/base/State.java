/*
 * Connection states reported through the listener; each value carries a fixed index from zero to
 * six.
 */
package com.quaritor.core.bluetooth.base;

/**
 * 蓝牙服务器通知包装状态
 */
public enum State {
	STATE_NONE(0),
    STATE_LISTEN(1),
    STATE_CONNECTING(2),
    STATE_CONNECTED(3),
    STATE_DISCONNECTED(4),
    STATE_UNKNOWN(5),
    STATE_GOT_CHARACTERISTICS(6),
    ;
	private int index;

	State(int index) {
		this.index = index;
	}
}
