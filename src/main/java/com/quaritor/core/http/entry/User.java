/*
 * The core module's user entry. Only its role typedef is used: a String that is "master",
 * "teacher" or "parent".
 */
package com.quaritor.core.http.entry;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class User {

    @StringDef({"master", "teacher", "parent"})
    @Retention(RetentionPolicy.SOURCE)
    public @interface UserRole {
    }
}
