/*
 * The backend's syllabus calls: the classes the user sees, a class's weekly syllabus and changing
 * one lesson. The syllabus comes as day (0..6, the order of DateUtil.getWeekOfDate) -> section of
 * the day (0..2) -> lesson (0..3), every lesson present (empty text when not set).
 */
package com.quaritor.android.net.service;

import android.util.SparseArray;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Syllabus;
import com.quaritor.core.CoreKit;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;
import rx.functions.Func1;

/**
 * Wraps the syllabus endpoints as static calls that each build an Api proxy through CoreKit and
 * hand back an Rx Observable, with no state kept between calls. The one call that reshapes its
 * answer is getClassSyllabus, which copies the server's three-level map into nested SparseArrays
 * keyed the same way. Nothing runs until a caller subscribes.
 */
public class SyllabusService {

    interface Api {
        @GET("syllabus/classList")
        Observable<List<Grade>> getClassList();

        /**
         * Raw nested map form of the answer; callers use getClassSyllabus, which converts it.
         */
        @GET("syllabus/class")
        Observable<Map<Integer, Map<Integer, Map<Integer, Syllabus>>>> getClassSyllabus(@Query("classId") int classId);

        @FormUrlEncoded
        @POST("syllabus/edit")
        Observable<Syllabus> editSyllabus(@Field("id") int id, @Field("text") String text);
    }

    public static Observable<List<Grade>> getClassList() {
        return CoreKit.create(Api.class).getClassList();
    }

    /**
     * Each level is copied entry by entry, so an empty map gives an empty week, and a missing key
     * reads back as null from SparseArray.get. Example: {0:{1:{2:L}}} becomes a week where
     * week.get(0).get(1).get(2) is L.
     */
    public static Observable<SparseArray<SparseArray<SparseArray<Syllabus>>>> getClassSyllabus(int classId) {
        return CoreKit.create(Api.class).getClassSyllabus(classId)
                .map(new Func1<Map<Integer, Map<Integer, Map<Integer, Syllabus>>>, SparseArray<SparseArray<SparseArray<Syllabus>>>>() {
                    @Override
                    public SparseArray<SparseArray<SparseArray<Syllabus>>> call(Map<Integer, Map<Integer, Map<Integer, Syllabus>>> days) {
                        // SparseArray keeps its keys sorted, so the order in which the map yields
                        // entries does not change the result.
                        SparseArray<SparseArray<SparseArray<Syllabus>>> week = new SparseArray<>();
                        for (Map.Entry<Integer, Map<Integer, Map<Integer, Syllabus>>> day : days.entrySet()) {
                            SparseArray<SparseArray<Syllabus>> sections = new SparseArray<>();
                            for (Map.Entry<Integer, Map<Integer, Syllabus>> section : day.getValue().entrySet()) {
                                SparseArray<Syllabus> lessons = new SparseArray<>();
                                for (Map.Entry<Integer, Syllabus> lesson : section.getValue().entrySet()) {
                                    lessons.put(lesson.getKey(), lesson.getValue());
                                }
                                sections.put(section.getKey(), lessons);
                            }
                            week.put(day.getKey(), sections);
                        }
                        return week;
                    }
                });
    }

    /** Stores the lesson's new text; answers the stored lesson. */
    public static Observable<Syllabus> editSyllabus(Syllabus syllabus) {
        // Only id and text leave the device; any other field of the passed lesson is ignored.
        return CoreKit.create(Api.class).editSyllabus(syllabus.id, syllabus.text);
    }
}
