/*
 * The backend's exam calls: the questions of an exam, and scoring the answered exam.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.ExamInfo;
import com.quaritor.android.net.modal.ExamResult;
import com.quaritor.core.CoreKit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class ExamService {

    interface Api {
        @GET("exam/questions")
        Observable<ExamInfo> getQuestionsByExamId(@Query("exam_id") int exam_id);

        @FormUrlEncoded
        @POST("exam/commit")
        Observable<ExamResult> commitExam(@Field("exam_info") String exam_info);
    }

    public static Observable<ExamInfo> getQuestionsByExamId(int exam_id) {
        return CoreKit.create(Api.class).getQuestionsByExamId(exam_id);
    }

    /** exam_info is the answered ExamInfo as JSON. */
    public static Observable<ExamResult> commitExam(String exam_info) {
        return CoreKit.create(Api.class).commitExam(exam_info);
    }
}
