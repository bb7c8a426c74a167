/*
 * Red flowers: one flower given (type 0 red, 1 gold; flower_time in epoch seconds), or a day's count
 * (date "yyyy-MM-dd", flower_count, gold and red), or a teacher's count (name, flower_count).
 */
package com.quaritor.android.net.modal;

public class RedFlower {

    public String name;
    public String date;
    public int flower_count;
    public int type;
    public long flower_time;
    public int gold;
    public int red;
}
