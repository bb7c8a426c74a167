/*
 * Parents' ratings of a teacher: the average and the sums for the three rated points.
 */
package com.quaritor.android.net.modal;

public class TeacherAssess {

    public String rate_avg;
    public int rate1_sum;
    public int rate2_sum;
    public int rate3_sum;
}
