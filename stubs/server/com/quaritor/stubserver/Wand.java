/*
 * Stands in for the magic wand, the teacher's Bluetooth device, and for the phone's Bluetooth radio
 * around it, through Robolectric's Bluetooth shadows (a phone under Robolectric has no radio: its
 * adapter only keeps flags, and every device hands out one shared RFCOMM socket).
 *
 * The radio: the adapter is switched on (bluetoothOff() switches it off); each change of its state
 * is broadcast (ACTION_STATE_CHANGED), and each discovery the app starts is reported: started, the
 * wand found ("BOLUTEK", classic, at its address) while it is on, finished.
 * The link: the wand keeps a fresh socket ready for the app's next RFCOMM connect (refused while
 * the wand is off); the newest connection is the wand's one link and drops the one before. All the
 * wand writes comes from its own thread, which stays alive (the socket's streams are pipes).
 *
 * The wand speaks the frame protocol 00 00 FF len [order] body chk 00 (chk = low byte of len +
 * order + body; the success frame is 00 00 FF 00 FF 00) and answers:
 *   calibrate time (order 8, 7 bytes: year(2) month day hour minute second) -> success, sets its clock
 *   bind teacher (2, id(4)), write card (4, baby id(4)), volume (9, 1 byte), limit cards (0A),
 *   check-in mode (0B, 1 = on) -> success
 *   flower count (0C) / check-in count (0D) -> 00 00 FF 05 01|02 count(2) chk 00
 *   power (0E) -> 00 00 FF 04 power(2) chk 00
 *   flower (06) / check-in (05) -> the oldest cached record, which leaves the wand
 *   success (an ack) -> success
 * A tapped card gives a flower record: 00 00 FF 13 A2 time(7) baby(4) teacher(4) 'A' (red) | 'B'
 * (gold) chk 00; a check-in (in check-in mode) 00 00 FF 14 A1 time baby teacher 'I' 'N' chk 00. With
 * a link the record is pushed at once, without one it is cached for the app to fetch later.
 */
package com.quaritor.stubserver;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import static org.robolectric.Shadows.shadowOf;

public class Wand {

    public static final String NAME = "BOLUTEK";
    private static final byte[] SUCCESS = {0, 0, (byte) 0xFF, 0, (byte) 0xFF, 0};

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private final Thread thread;
    private final ConcurrentLinkedQueue<Runnable> jobs = new ConcurrentLinkedQueue<>();

    private volatile boolean on = true;
    private volatile boolean answering = true;
    private volatile boolean closed;
    private volatile int teacher;
    private volatile int volume = -1;
    private volatile boolean checkInMode;
    private volatile long clockBase = System.currentTimeMillis();
    private volatile long clockSetAt = System.currentTimeMillis();
    private final List<Integer> cards = new ArrayList<>();
    private final LinkedList<byte[]> flowers = new LinkedList<>();
    private final LinkedList<byte[]> checkIns = new LinkedList<>();

    // only the wand's thread touches these
    private BluetoothSocket ready;
    private BluetoothSocket link;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int adapterState;
    private boolean discoveryReported;

    /** A wand at that (classic) address, switched on, bound to that teacher (0: none yet). */
    public Wand(String address, int teacher) {
        this.teacher = teacher;
        shadowOf(adapter).setEnabled(true);
        adapterState = adapter.getState();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "wand");
        thread.setDaemon(true);
        thread.start();
    }

    public BluetoothDevice device() {
        return device;
    }

    /** A card is tapped: a flower for that baby, red or gold. */
    public void tap(int babyId, boolean gold) {
        record(flowers, (byte) 0x13, (byte) 0xA2, babyId, gold ? new byte[]{'B'} : new byte[]{'A'});
    }

    /** A card is tapped for a check-in; the wand keeps it only in check-in mode. */
    public void checkIn(int babyId) {
        if (checkInMode) {
            record(checkIns, (byte) 0x14, (byte) 0xA1, babyId, new byte[]{'I', 'N'});
        }
    }

    /** Switched off: the link drops, the wand is neither found nor connectable. On again with true. */
    public void power(boolean on) {
        this.on = on;
    }

    /** A wand that takes the link but never answers (false), or answers again (true). */
    public void answer(boolean answering) {
        this.answering = answering;
    }

    /** The phone's Bluetooth is switched off (the app may switch it on again). */
    public void bluetoothOff() {
        shadowOf(adapter).setEnabled(false);
    }

    public int teacher() {
        return teacher;
    }

    public int volume() {
        return volume;
    }

    public boolean checkInMode() {
        return checkInMode;
    }

    /** The wand's clock, as last calibrated. */
    public long clock() {
        return clockBase + System.currentTimeMillis() - clockSetAt;
    }

    /** The baby ids written to cards, in order. */
    public synchronized List<Integer> cards() {
        return new ArrayList<>(cards);
    }

    public synchronized int cachedFlowers() {
        return flowers.size();
    }

    public synchronized int cachedCheckIns() {
        return checkIns.size();
    }

    public boolean linked() {
        return link != null;
    }

    /** Ends the wand (each test's app gets its own). */
    public void close() {
        closed = true;
        try {
            thread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void record(final LinkedList<byte[]> cache, byte len, byte order, int babyId, byte[] kind) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(time(clock()), 0, 7);
        body.write(id(babyId), 0, 4);
        body.write(id(teacher), 0, 4);
        body.write(kind, 0, kind.length);
        final byte[] frame = frame(len, order, body.toByteArray());
        jobs.add(new Runnable() {
            @Override
            public void run() {
                if (link != null) {
                    send(frame);
                } else {
                    synchronized (Wand.this) {
                        cache.add(frame);
                    }
                }
            }
        });
    }

    private void loop() {
        while (!closed && RuntimeEnvironment.getApplication() == app) {
            try {
                radio();
                connection();
                for (Runnable job; (job = jobs.poll()) != null; ) {
                    job.run();
                }
                Thread.sleep(5);
            } catch (InterruptedException e) {
                break;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        drop();
    }

    private void radio() {
        int state = adapter.getState();
        if (state != adapterState) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, adapterState)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, state));
            adapterState = state;
        }
        if (!adapter.isDiscovering()) {
            discoveryReported = false;
        } else if (!discoveryReported) {
            discoveryReported = true;
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            if (on) {
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_NAME, NAME)
                        .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
            }
            adapter.cancelDiscovery();
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
    }

    private void connection() {
        if (ready == null) {
            ready = Shadow.newInstanceOf(BluetoothSocket.class);
            ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", ready);
        } else if (isClosed(ready)) {
            if (on) {
                ready = null;
            }
        } else if (!on) {
            close(ready);
        } else if (ready.isConnected()) {
            drop();
            link = ready;
            ready = null;
        }
        if (link != null) {
            read();
        }
        if (link != null && (!on || !link.isConnected())) {
            drop();
        }
    }

    private void read() {
        try {
            InputStream in = shadow(link).getOutputStreamSink();
            int count = in.available();
            if (count <= 0) {
                return;
            }
            byte[] buffer = new byte[count];
            count = in.read(buffer);
            pending.write(buffer, 0, count);
        } catch (IOException e) {
            drop();
            return;
        }
        byte[] bytes = pending.toByteArray();
        int start = 0;
        while (true) {
            while (start + 3 <= bytes.length
                    && !(bytes[start] == 0 && bytes[start + 1] == 0 && bytes[start + 2] == (byte) 0xFF)) {
                start++;
            }
            if (start + 4 > bytes.length) {
                break;
            }
            int len = bytes[start + 3] & 0xFF;
            int size = len == 0 ? 6 : len + 4;
            if (start + size > bytes.length) {
                break;
            }
            byte[] frame = Arrays.copyOfRange(bytes, start, start + size);
            start += size;
            if (answering) {
                answer(frame);
            }
        }
        pending.reset();
        pending.write(bytes, start, bytes.length - start);
    }

    private void answer(byte[] frame) {
        if (frame.length == 6) {
            send(SUCCESS);
            return;
        }
        byte order = frame[4];
        byte[] body = Arrays.copyOfRange(frame, 5, frame.length - 2);
        if (frame[frame.length - 2] != checksum(frame[3], order, body)) {
            return;
        }
        switch (order) {
            case 0x08:
                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.set(((body[0] & 0xFF) << 8) | (body[1] & 0xFF), body[2] - 1, body[3], body[4], body[5], body[6]);
                clockBase = calendar.getTimeInMillis();
                clockSetAt = System.currentTimeMillis();
                send(SUCCESS);
                break;
            case 0x02:
                teacher = toInt(body);
                send(SUCCESS);
                break;
            case 0x04:
                synchronized (this) {
                    cards.add(toInt(body));
                }
                send(SUCCESS);
                break;
            case 0x09:
                volume = body[0] & 0xFF;
                send(SUCCESS);
                break;
            case 0x0A:
                send(SUCCESS);
                break;
            case 0x0B:
                checkInMode = body[0] == 1;
                send(SUCCESS);
                break;
            case 0x0C:
                send(count((byte) 1, cachedFlowers()));
                break;
            case 0x0D:
                send(count((byte) 2, cachedCheckIns()));
                break;
            case 0x0E:
                send(frame((byte) 4, (byte) 0, new byte[]{0x01, (byte) 0x9A}));
                break;
            case 0x06:
            case 0x05:
                byte[] record;
                synchronized (this) {
                    record = (order == 0x06 ? flowers : checkIns).poll();
                }
                send(record != null ? record : SUCCESS);
                break;
            default:
                break;
        }
    }

    private byte[] count(byte kind, int count) {
        return frame((byte) 5, kind, new byte[]{(byte) (count >> 8), (byte) count});
    }

    private void send(byte[] frame) {
        try {
            OutputStream out = shadow(link).getInputStreamFeeder();
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            drop();
        }
    }

    /** Ends the link: the app reads the end of the stream, and its writes fail. */
    private void drop() {
        if (link != null) {
            try {
                shadow(link).getInputStreamFeeder().close();
                shadow(link).getOutputStreamSink().close();
            } catch (IOException e) {
                // already closed
            }
            link = null;
            pending.reset();
        }
    }

    private static ShadowBluetoothSocket shadow(BluetoothSocket socket) {
        return Shadow.extract(socket);
    }

    private static boolean isClosed(BluetoothSocket socket) {
        Object state = ReflectionHelpers.getField(shadow(socket), "state");
        return "CLOSED".equals(state.toString());
    }

    private static void close(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // a socket of the shadows does not fail to close
        }
    }

    /** A frame: 00 00 FF len [order] body chk 00; an order of 0 is not written. */
    public static byte[] frame(byte len, byte order, byte[] body) {
        byte[] frame = new byte[(len & 0xFF) + 4];
        frame[2] = (byte) 0xFF;
        frame[3] = len;
        int at = 4;
        if (order != 0) {
            frame[at++] = order;
        }
        System.arraycopy(body, 0, frame, at, body.length);
        frame[frame.length - 2] = checksum(len, order, body);
        return frame;
    }

    private static byte checksum(byte len, byte order, byte[] body) {
        int sum = len + order;
        for (byte b : body) {
            sum += b;
        }
        return (byte) sum;
    }

    private static byte[] id(int id) {
        return new byte[]{(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id};
    }

    private static int toInt(byte[] bytes) {
        int result = 0;
        for (byte b : bytes) {
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }

    private static byte[] time(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(Calendar.YEAR);
        return new byte[]{(byte) (year >> 8), (byte) year, (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND)};
    }
}
