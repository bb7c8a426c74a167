/*
 * The backend's school calls: the user's school (read it, create one and become its master,
 * change it, set its pictures), and the school's recruiting pages for pupils (S) and teachers (T):
 * their address, a share of them (Share.id to confirm) and the confirmation once shared.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.CommonContent;
import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.net.modal.Share;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public class SchoolService {

    interface Api {
        @GET("school/info")
        Observable<School> getSchoolInfo();

        @FormUrlEncoded
        @POST("school/create")
        Observable<CommonId> createSchool(@Field("name") String name, @Field("phone") String phone,
                                          @Field("contact") String contact, @Field("provinceId") int provinceId,
                                          @Field("cityId") int cityId, @Field("areaId") int areaId,
                                          @Field("street") String street);

        @FormUrlEncoded
        @POST("school/update")
        Observable<Void> updateSchool(@Field("name") String name, @Field("phone") String phone,
                                      @Field("contact") String contact, @Field("provinceId") int provinceId,
                                      @Field("cityId") int cityId, @Field("areaId") int areaId,
                                      @Field("street") String street);

        @FormUrlEncoded
        @POST("school/updateImages")
        Observable<List<String>> updateSchoolImage(@Field("images") List<String> images);

        @GET("school/recruitStudentUrl")
        Observable<CommonContent> getRecruitSUrl();

        @GET("school/recruitTeacherUrl")
        Observable<CommonContent> getRecruitTUrl();

        @POST("school/shareStudentUrl")
        Observable<Share> getShareStudentUrl();

        @POST("school/shareTeacherUrl")
        Observable<Share> getShareTeacherUrl();

        @FormUrlEncoded
        @POST("school/shareStudent")
        Observable<Void> postShareStudent(@Field("id") int id);

        @FormUrlEncoded
        @POST("school/shareTeacher")
        Observable<Void> postShareTeacher(@Field("id") int id);
    }

    /** The user's school; nothing when the user has none. */
    public static Observable<School> getSchoolInfo() {
        return CoreKit.create(Api.class).getSchoolInfo();
    }

    /** A new school for a user without one, who becomes its master; the areas come from the area picker. */
    public static Observable<CommonId> createSchool(String name, String phone, String contact,
                                                    int provinceId, int cityId, int areaId, String street) {
        return CoreKit.create(Api.class).createSchool(name, phone, contact, provinceId, cityId, areaId, street);
    }

    /** The master changes the school's name, phone, contact and address. */
    public static Observable<Void> updateSchool(String name, String phone, String contact,
                                                int provinceId, int cityId, int areaId, String street) {
        return CoreKit.create(Api.class).updateSchool(name, phone, contact, provinceId, cityId, areaId, street);
    }

    /** The master sets the school's pictures (uploaded addresses); answers them as stored. */
    public static Observable<List<String>> updateSchoolImage(List<String> images) {
        return CoreKit.create(Api.class).updateSchoolImage(images);
    }

    public static Observable<CommonContent> getRecruitSUrl() {
        return CoreKit.create(Api.class).getRecruitSUrl();
    }

    public static Observable<CommonContent> getRecruitTUrl() {
        return CoreKit.create(Api.class).getRecruitTUrl();
    }

    public static Observable<Share> getShareStudentUrl() {
        return CoreKit.create(Api.class).getShareStudentUrl();
    }

    public static Observable<Share> getShareTeacherUrl() {
        return CoreKit.create(Api.class).getShareTeacherUrl();
    }

    public static Observable<Void> postShareStudent(int id) {
        return CoreKit.create(Api.class).postShareStudent(id);
    }

    public static Observable<Void> postShareTeacher(int id) {
        return CoreKit.create(Api.class).postShareTeacher(id);
    }
}
