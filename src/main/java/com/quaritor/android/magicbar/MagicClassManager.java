/*
 * Keeps one process-wide list of class items and changes their flower counts by baby id under a
 * shared lock. Callers fill the list through getList, while addFlower and clear only change counts
 * and never add or remove items.
 */
package com.quaritor.android.magicbar;

import java.util.ArrayList;
import java.util.List;

public final class MagicClassManager {
    private static final List<MagicClassItem> list = new ArrayList<>();
    private static final Object LOCK = new Object();

    public static synchronized List<MagicClassItem> getList() {
        return list;
    }

    public static void addFlower(int id) {
        synchronized (LOCK) {
            addFlower(id, 1);
        }
    }

    public static void clear() {
        synchronized (LOCK) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setFlowerCount(0);
            }
        }
    }

    /**
     * An id with no matching item is ignored, and with duplicate ids only the first match is
     * updated.
     */
    public static void addFlower(int id, int count) {
        synchronized (LOCK) {
            MagicClassItem item = getItem(id);
            if (item != null) {
                item.setFlowerCount(item.getFlowerCount() + count);
            }
        }
    }

    private static MagicClassItem getItem(int id) {
        synchronized (LOCK) {
            for (int i = 0; i < list.size(); i++) {
                MagicClassItem item = list.get(i);
                if (item.getBabyId() == id) {
                    return item;
                }
            }
        }
        return null;
    }

}
