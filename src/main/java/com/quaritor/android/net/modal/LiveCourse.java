/*
 * A parent-school course, video, story or live lesson. Times are epoch seconds; id -1 marks a
 * group header row built on the device.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;

public class LiveCourse implements Serializable {

    public int id;
    public String title;
    public String video_name;
    public String teacher_name;
    public String image_thumb;
    public String url;
    public String share_url;
    /** "VIDEO", "ZZ_VIDEO" or "ZZ_STORY". */
    public String module_id;
    public String description;
    public String theme;
    /** "0.00" means free. */
    public String money;
    public String start_time;
    /** "1" once a live lesson has ended. */
    public String is_stop;
    public String rtmp_pull_url;
    public String date_str;
    public String left_date_str;
    public String exam_id;
    public String play_times;
    /** Seconds. */
    public String video_duration;
    public String try_minutes;
    /** 0 free, 1 bought, 2 trial, 3 must pay. */
    public int try_and_see;
    /** 1 live, 2 upcoming. */
    public int type;
}
