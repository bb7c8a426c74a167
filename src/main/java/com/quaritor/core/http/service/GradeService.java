/*
 * The core module's name for the class calls; hands on to the app's GradeService.
 */
package com.quaritor.core.http.service;

import rx.Observable;

public class GradeService {

    public static Observable<Void> muteGroupUser(String teamId, int userId, int mute) {
        return com.quaritor.android.net.service.GradeService.muteGroupUser(teamId, userId, mute);
    }
}
