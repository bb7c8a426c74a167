/*
 * Callbacks ContactsPresenter uses to deliver the contacts summary and the class list, plus an
 * onErrors hook for failures.
 */
package com.quaritor.teacher.activity.contacts;

import com.quaritor.android.net.modal.Clasz;
import com.quaritor.android.net.modal.Contacts;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

public interface ContactsView extends JMvpView {

  /**
   *获取联系人简略
   */
  void onGetContactsList(Contacts result);

  /**
   * 获取班级列表
   * @param result
   */
  void getContactsClassList(List<Clasz> result);

  /**
   * 统一错误处理
   * @param str
   */

  void onErrors (String str);

}
