/*
 * Keeps the pushes the backend sends through the IM server (custom notifications from
 * "_sys_push_", handed on by IMKit) as unread items, one bit per PushType. A push's content is
 * JSON in the shape of core.notification.BaseNotification:
 *   {"type": "<NotificationType key, e.g. reply_moment>", "notification": "<status-bar text>",
 *    "push_time": <ms>, "data": {"id": <int>, "type": <int>, "url": "<url>",
 *    "authorName": "..", "authorAvatar": "<url>", "content": "..", "relateContent": "..",
 *    "image": "<url or \"\">", "publishTime": <ms>}}
 * A push of a known type adds its data as an Unread under that type's bit and observers are told
 * the bit; the text is shown in the status bar (NotificationKit) and the parsed notification goes
 * to the app's AppEvent (CoreKit). Types are masks: query and getUnreadCount take every unread
 * whose bit is in the mask (oldest first), clearPush drops them and tells observers the mask.
 * Kept in memory for the process.
 */
package com.quaritor.android.ui.im.push;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.quaritor.core.CoreKit;
import com.quaritor.core.notification.BaseNotification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PushKit {

    private static final PushKit instance = new PushKit();

    private final Gson gson = new Gson();
    private final List<Entry> unreads = new ArrayList<>();
    private final List<PushObserver> observers = new ArrayList<>();

    public interface PushObserver {

        void onPushChange(long type);
    }

    public static PushKit getInstance() {
        return instance;
    }

    private PushKit() {
    }

    public void onNewNotification(CustomNotification notification) {
        String content = notification.getContent();
        BaseNotification base = BaseNotification.parse(content);
        PushType type = PushType.of(base.getType());
        if (type != null) {
            Unread unread = gson.fromJson(new JsonParser().parse(content).getAsJsonObject().get("data"), Unread.class);
            unreads.add(new Entry(type.getType(), unread));
            notifyObservers(type.getType());
        }
        if (!TextUtils.isEmpty(base.getContent())) {
            NotificationKit.getInstance().show(base.getContent());
        }
        CoreKit.getAppEvent().onNotificationEvent(base);
    }

    public void registerObserver(PushObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    public ArrayList<Unread> query(long type) {
        ArrayList<Unread> found = new ArrayList<>();
        for (Entry entry : unreads) {
            if ((entry.type & type) != 0) {
                found.add(entry.unread);
            }
        }
        return found;
    }

    public long getUnreadCount(long type) {
        long count = 0;
        for (Entry entry : unreads) {
            if ((entry.type & type) != 0) {
                count++;
            }
        }
        return count;
    }

    public void clearPush(long type) {
        for (Iterator<Entry> it = unreads.iterator(); it.hasNext(); ) {
            if ((it.next().type & type) != 0) {
                it.remove();
            }
        }
        notifyObservers(type);
    }

    private void notifyObservers(long type) {
        for (PushObserver observer : new ArrayList<>(observers)) {
            observer.onPushChange(type);
        }
    }

    private static class Entry {

        final long type;
        final Unread unread;

        Entry(long type, Unread unread) {
            this.type = type;
            this.unread = unread;
        }
    }
}
