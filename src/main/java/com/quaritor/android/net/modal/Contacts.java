/*
 * The reply of the contact-list call. The screens only pass it on and read the people from
 * HttpCache.getContacts(), so it carries nothing they use.
 */
package com.quaritor.android.net.modal;

public class Contacts {
}
