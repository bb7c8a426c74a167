/*
 * One parent's assessment of a teacher. The screen that receives the list does not read it yet.
 */
package com.quaritor.android.net.modal;

public class TeacherNewAssess {
}
