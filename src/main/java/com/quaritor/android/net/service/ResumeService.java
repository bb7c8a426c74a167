/*
 * The backend's resume calls: the user's resume (the one sent last, or one started from the
 * profile) and sending it to a school that is hiring.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Resume;
import com.quaritor.core.CoreKit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public class ResumeService {

    interface Api {
        @GET("resume/mine")
        Observable<Resume> getResume();

        @FormUrlEncoded
        @POST("resume/post")
        Observable<Void> postResume(@Field("schoolId") int schoolId, @Field("name") String name,
                                    @Field("age") String age, @Field("mobile") String mobile,
                                    @Field("biye_school") String biyeSchool, @Field("exp") String exp);
    }

    public static Observable<Resume> getResume() {
        return CoreKit.create(Api.class).getResume();
    }

    public static Observable<Void> postResume(int schoolId, Resume resume) {
        return CoreKit.create(Api.class).postResume(schoolId, resume.getName(), resume.getAge(),
                resume.getMobile(), resume.getBiyeSchool(), resume.getExp());
    }
}
