/*
 * A masters' (kindergarten heads') ranking: the login user's own place and the ranked users.
 */
package com.quaritor.android.net.modal;

import java.util.List;

public class RankOfMaster {

    public Rank userInfo;
    public List<User> rankList;
}
