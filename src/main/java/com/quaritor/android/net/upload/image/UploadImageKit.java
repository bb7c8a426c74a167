/*
 * Uploads a picture file to the backend's image store and answers the address it is served at;
 * the avatar, dynamic (reply) and message pictures go to their own folders.
 */
package com.quaritor.android.net.upload.image;

import com.quaritor.core.CoreKit;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import rx.Observable;

public class UploadImageKit {

    private static final UploadImageKit instance = new UploadImageKit();

    interface Api {
        @Multipart
        @POST("upload/{folder}")
        Observable<String> upload(@Path("folder") String folder, @Part MultipartBody.Part file);
    }

    public static UploadImageKit getInstance() {
        return instance;
    }

    public Observable<String> uploadAvatar(String path) {
        return upload("avatar", path);
    }

    public Observable<String> uploadDynamic(String path) {
        return upload("dynamic", path);
    }

    public Observable<String> uploadMessage(String path) {
        return upload("message", path);
    }

    private Observable<String> upload(String folder, String path) {
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        return CoreKit.create(Api.class).upload(folder, MultipartBody.Part.createFormData("file", file.getName(), body));
    }
}
