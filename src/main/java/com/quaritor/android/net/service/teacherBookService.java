/*
 * The backend's teacher book calls: the books whose name holds a keyword (all for an empty one)
 * and the books the user bought, 10 a page. isbuy is 1 for a free or bought book; path is the
 * address of its PDF.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.TeacherBook;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public class teacherBookService {

    interface Api {
        @GET("book/list")
        Observable<List<TeacherBook>> getTeacherBook(@Query("title") String title, @Query("page") int page);

        @GET("book/bought")
        Observable<List<TeacherBook>> getBuyTeacherBook(@Query("page") int page);
    }

    public static Observable<List<TeacherBook>> getTeacherBook(String title, int page) {
        return CoreKit.create(Api.class).getTeacherBook(title, page);
    }

    public static Observable<List<TeacherBook>> getBuyTeacherBook(int page) {
        return CoreKit.create(Api.class).getBuyTeacherBook(page);
    }
}
