/*
 * The score and verdict of a submitted exam.
 */
package com.quaritor.android.net.modal;

public class ExamResult {

    public String score;
    public String result;
}
