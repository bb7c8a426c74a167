/*
 * Callbacks through which schoolPresenter hands the school screens their data: the user's school,
 * the province/city/district lists of the address picker (with the school whose address is being
 * shown, or null), the stored pictures, a new school's id, a finished change, or an error message.
 */
package com.quaritor.teacher.activity.school;

import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface schoolView extends JMvpView {

    void onSuccess();

    void onSuccessGetSchoolInfo(School school);

    void onUpdateSchoolImage(List<String> urls);

    void onSuccessProvince(List<Area> provinceList, School school);

    void onSuccessCity(List<Area> cityList, School school);

    void onSuccessArea(List<Area> areaList, School school);

    void onFailed(String errorMessage);

    void onSuccessCreateSchool(CommonId commonId);
}
