/*
 * The rankings of one class, built on the device by grouping Rank entries by class name.
 */
package com.quaritor.android.net.modal;

import java.util.List;

public class RankOfKindergartenList {

    public String ClassName;
    public List<Rank> list;
}
