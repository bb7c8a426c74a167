/*
 * Declares four no-argument callbacks a player invokes; none returns a value.
 */
package com.xiao.nicevideoplayer;

public interface OnPlayListener {

    void trySeeCompelete();

    void seekOutToTtySeeMinutes();

    void onPlayCompelete();

    void onBack();
}
