/*
 * One baby in the magic-bar classroom (MagicClassManager's list): who it is and the flowers the
 * wand gave it since the class started. The avatar bitmap, once loaded, is kept weakly for the
 * classroom grid.
 */
package com.quaritor.android.magicbar;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

public class MagicClassItem {

    private int babyId;
    private String name;
    private String avatar;
    private int flowerCount;
    private WeakReference<Bitmap> avatarBitmap;

    public int getBabyId() {
        return babyId;
    }

    public void setBabyId(int babyId) {
        this.babyId = babyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getFlowerCount() {
        return flowerCount;
    }

    public void setFlowerCount(int flowerCount) {
        this.flowerCount = flowerCount;
    }

    public WeakReference<Bitmap> getAvatarBitmap() {
        return avatarBitmap;
    }

    public void setAvatarBitmap(WeakReference<Bitmap> avatarBitmap) {
        this.avatarBitmap = avatarBitmap;
    }
}
