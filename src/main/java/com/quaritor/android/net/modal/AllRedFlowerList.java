/*
 * A baby's red flowers: those given today and the history grouped by day.
 */
package com.quaritor.android.net.modal;

import java.util.ArrayList;
import java.util.List;

public class AllRedFlowerList {

    private List<RedFlower> todayFlower = new ArrayList<>();
    private List<RedFlower> historyFlower = new ArrayList<>();

    public List<RedFlower> getTodayFlower() {
        return todayFlower;
    }

    public List<RedFlower> getHistoryFlower() {
        return historyFlower;
    }
}
