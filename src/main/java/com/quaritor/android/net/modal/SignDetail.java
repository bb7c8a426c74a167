/*
 * One sign-in record of a baby. The screens that receive the list do not read it yet.
 */
package com.quaritor.android.net.modal;

public class SignDetail {
}
