/*
 * A class's sign-in state for the day, shown as two groups: not arrived and arrived.
 */
package com.quaritor.android.net.modal;

import java.util.List;

public class SignGrade {

    /** The group not arrived, then the group arrived. */
    public List<SignList> list;

    /** One group: how many babies and which. */
    public static class SignList {
        public int totalNum;
        public List<Baby> babyList;
    }
}
