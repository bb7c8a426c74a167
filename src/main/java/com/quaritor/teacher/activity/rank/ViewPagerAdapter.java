/*
 * Supplies a ViewPager with a caller-built list of fragments and picks each tab's title from the
 * type string given at construction. Page count and page content both come straight from the
 * fragment list, while titles come from a fixed table per type, so the list's order must match
 * that table. Pages are created through the superclass, but the removal hook does nothing.
 */
package com.quaritor.teacher.activity.rank;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is held as given, so later changes to it show up directly in getItem and
     * getCount; index i is shown as page i.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Selects which title table getPageTitle uses; it must not be null, because it is compared
     * with equals.
     */
    private String type;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> views, String type) {
        super(fm);
        this.fragments = views;
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the fragment list.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Starts empty, so an unknown type or a position past a table's end yields an empty title;
        // only the medicine table returns null instead for such positions.
        String name = "";
        if (type.equals("linkman")) {
            switch (position) {
                case 0: {
                    name = "最近消息";
                    break;
                }
                case 1: {
                    name = "全部";
                    break;
                }
            }
        } else if (type.equals("medicine")) {
            switch (position) {
                case 0: {
                    name = "待喂药";
                    break;
                }
                case 1: {
                    name = "已喂药";
                    break;
                }
                default: {
                    name = null;
                    break;
                }
            }
        } else if (type.equals("near")) {
            switch (position) {
                case 0: {
                    name = "三公里内";
                    break;
                }
                case 1: {
                    name = "本市";
                    break;
                }
            }
        } else if (type.equals("collect")) {
            // For example, type collect at position 3 reaches case 3 and returns 教师学习, the same
            // title the myarticle table gives at position 0.
            switch (position) {
                case 0: {
                    name = "图片收藏";
                    break;
                }
                case 1: {
                    name = "话题收藏";
                    break;
                }
                case 2: {
                    name = "求助收藏";
                    break;
                }
                case 3: {
                    name = "教师学习";
                    break;
                }
                case 4: {
                    name = "家长学习";
                    break;
                }
                case 5: {
                    name = "招生安全";
                    break;
                }
                case 6: {
                    name = "政策趋势";
                    break;
                }
            }
        } else if (type.equals("myarticle")) {
            switch (position) {
                case 0: {
                    name = "教师学习";
                    break;
                }
                case 1: {
                    name = "家长学习";
                    break;
                }
                case 2: {
                    name = "招生安全";
                    break;
                }
                case 3: {
                    name = "政策趋势";
                    break;
                }
            }
        } else if (type.equals("myarticle")) {
            switch (position) {
                case 0: {
                    name = "教师学习";
                    break;
                }
                case 1: {
                    name = "家长学习";
                    break;
                }
                case 2: {
                    name = "招生安全";
                    break;
                }
                case 3: {
                    name = "政策趋势";
                    break;
                }
            }
        } else if (type.equals("ranking_master")) {
            switch (position) {
                case 0: {
                    name = "全国排名";
                    break;
                }
                case 1: {
                    name = "本市排名";
                    break;
                }
            }
        } else if (type.equals("ranking_kindergarten")) {
            switch (position) {
                case 0: {
                    name = "全园家长";
                    break;
                }
                case 1: {
                    name = "班内家长";
                    break;
                }
                case 2: {
                    name = "选择班级";
                    break;
                }
            }
        } else if (type.equals("selectforgood")) {
            switch (position) {
                case 0: {
                    name = "宝宝";
                    break;
                }
                case 1: {
                    name = "家长";
                    break;
                }
                case 2: {
                    name = "教师";
                    break;
                }
            }
        }
        return name;
    }

    @Override
    public int getCount() {
        // The tab count follows the fragment list, not the title table, so fragments beyond a
        // table's last case get empty titles.
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Defers to FragmentPagerAdapter, which reuses a fragment the FragmentManager already
        // holds for this slot or adds the one returned by getItem.
        return super.instantiateItem(container, position);
    }

    /**
     * The empty body replaces the superclass behaviour, so fragments that leave the pager's
     * offscreen range are not detached and stay with the FragmentManager.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
