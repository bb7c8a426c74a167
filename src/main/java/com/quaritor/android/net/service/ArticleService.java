/*
 * The backend's call for the public account's articles, newest first, 10 a page.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Article;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public class ArticleService {

    interface Api {
        @GET("article/publicArticles")
        Observable<List<Article>> getPublicArticles(@Query("page") int page);
    }

    public static Observable<List<Article>> getPublicArticles(int page) {
        return CoreKit.create(Api.class).getPublicArticles(page);
    }
}
