/*
 * Observer list whose notify delivers one payload to every registered observer on the main thread
 * by posting to a Handler on the context's main looper. Each subclass fixes the observer type and
 * casts the payload in notifyObserver. The copy-on-write list is read when the posted task runs,
 * so changes made before then count.
 */
package com.quaritor.android.bluetooth.observable;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BluetoothBaseObservable<T extends BluetoothBaseObserver> {

	private List<T> observers = new CopyOnWriteArrayList<>();

	abstract void notifyObserver(T observer, Object object);

	private Handler mainHandler;

	public BluetoothBaseObservable(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	/**
	 * Null is ignored. Registering the same observer twice makes it receive each notification
	 * twice, and unregister removes one occurrence.
	 */
	public synchronized void registerObserver(T observer) {
		if (observer != null) {
			observers.add(observer);
		}
	}

	public synchronized void unregisterObserver(T observer) {
		if (observer != null) {
			observers.remove(observer);
		}
	}

	public synchronized void notify(final Object object) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (T observer : observers) {
					notifyObserver(observer, object);
				}
			}
		});
	}

}
