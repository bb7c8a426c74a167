/*
 * A question asked under a course. The screens that receive the list do not read it yet.
 */
package com.quaritor.android.net.modal;

public class Moment {
}
