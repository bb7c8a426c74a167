/*
 * The reply of the contact-list call: the people of the user's school the user may talk to
 * (the master, the teachers and the parents of the user's classes). UserService keeps them in
 * HttpCache, where the contact screens read them.
 */
package com.quaritor.android.net.modal;

import java.util.ArrayList;
import java.util.List;

public class Contacts {

    public List<User> users = new ArrayList<>();
}
