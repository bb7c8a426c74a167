/*
 * The main screen after logging in: tabs for the recent chats, the contacts, the class dynamics
 * and the parent school (or, for a user without a school, the no-school page). Its menu leads to
 * the screens that no other screen opens. A ReCreateMessage, or being started again through
 * UIHelper.reCreateMain, rebuilds it for the user's changed classes and school.
 */
package com.quaritor.teacher.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.astuetz.PagerSlidingTabStrip;
import com.quaritor.android.R;
import com.quaritor.android.magicbar.ui.BluetoothControllerDlg;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.service.UserDetailService;
import com.quaritor.android.ui.base.JActivity;
import com.quaritor.android.ui.im.push.PushKit;
import com.quaritor.android.ui.im.push.PushType;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.quaritor.event.ReCreateMessage;
import com.quaritor.teacher.activity.check.CheckActivity;
import com.quaritor.teacher.activity.contacts.NewContartsFagment;
import com.quaritor.teacher.activity.dynamic.DynamicFragment;
import com.quaritor.teacher.activity.live.LiveActivity;
import com.quaritor.teacher.activity.live.ParentSchoolFragment;
import com.quaritor.teacher.activity.medicine.MedicineActivity;
import com.quaritor.teacher.activity.nearly.NoSchoolFragment;
import com.quaritor.teacher.activity.qrCode.QrCodeCamera;
import com.quaritor.teacher.activity.qrCode.QrCodeDialog;
import com.quaritor.teacher.activity.rank.RankingListOfTeacher;
import com.quaritor.teacher.activity.school.SchoolDeatilActivity;
import com.quaritor.teacher.activity.session.SessionHelper;
import com.quaritor.teacher.activity.teacherBook.TeacherBookIndexActivity;
import com.quaritor.teacher.activity.userDetail.MasterDetailActivity;
import com.quaritor.teacher.activity.userDetail.ParentAssessActivity;
import com.quaritor.teacher.activity.userDetail.UserPointsActivity;
import com.quaritor.utils.DateUtil;
import com.quaritor.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends JActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        showContentPage();
        User user = HttpCache.getInstance().getLoginUser();
        boolean hasSchool = user.getSchool() != null && user.getSchool().id != 0;
        final Fragment[] tabs = {SessionHelper.getRecentContactsFragment(), new NewContartsFagment(),
                DynamicFragment.newInstance(), hasSchool ? new ParentSchoolFragment() : new NoSchoolFragment()};
        final String[] titles = {"消息", "通讯录", "动态", hasSchool ? "家长学校" : "园所"};
        ViewPager pager = findView(R.id.main_pager);
        pager.setOffscreenPageLimit(tabs.length);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        ((PagerSlidingTabStrip) findView(R.id.main_tabs)).setViewPager(pager);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReCreate(ReCreateMessage message) {
        rebuild();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        rebuild();
    }

    private void rebuild() {
        // The user's classes and school have changed on the server: the login user is read again
        // before the screen is built from it.
        UserDetailService.getUserInfo(HttpCache.getInstance().getLoginUser().logicId)
                .subscribe(new HttpSubscriber<User>() {
                    @Override
                    protected void onSuccess(User user) {
                        HttpCache.getInstance().setLoginUser(user);
                        restart();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        restart();
                    }
                });
    }

    private void restart() {
        if (!isFinishing()) {
            finish();
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        User user = HttpCache.getInstance().getLoginUser();
        int classId = user.getGrade() == null ? 0 : user.getGrade().id;
        switch (item.getItemId()) {
            case R.id.main_more:
                UIHelper.ShowMoreFunction(this);
                break;
            case R.id.main_check:
                startActivity(new Intent(this, CheckActivity.class));
                break;
            case R.id.main_teacher_count:
                UIHelper.showTeacherCountList(this);
                break;
            case R.id.main_assess:
                UIHelper.ShowSelectAssess(this);
                break;
            case R.id.main_assess_reply:
                UIHelper.showAssessReply(this, PushKit.getInstance().query(PushType.REPLY_EVALUATE.getType()));
                PushKit.getInstance().clearPush(PushType.REPLY_EVALUATE.getType());
                break;
            case R.id.main_grade:
                UIHelper.ShowFlowerClass(this);
                break;
            case R.id.main_today_star:
                UIHelper.ShowTodayStar(this, classId);
                break;
            case R.id.main_sign_in:
                UIHelper.ShowSignIn(this);
                break;
            case R.id.main_syllabus:
                UIHelper.ShowSyllabus(this);
                break;
            case R.id.main_medicine:
                UIHelper.ShowMedicineClass(this);
                break;
            case R.id.main_medicine_class:
                startActivity(new Intent(this, MedicineActivity.class).putExtra("class_id", classId));
                break;
            case R.id.main_near_parent:
                UIHelper.ShowFreeParent(this);
                break;
            case R.id.main_near_teacher:
                UIHelper.ShowFreeTeacher(this);
                break;
            case R.id.main_near_school:
                UIHelper.ShowNearSchool_zs(this);
                break;
            case R.id.main_rank_master:
                UIHelper.ShowRankingListOfMaster(this);
                break;
            case R.id.main_rank_teacher:
                startActivity(new Intent(this, RankingListOfTeacher.class));
                break;
            case R.id.main_scan:
                startActivity(new Intent(this, QrCodeCamera.class));
                break;
            case R.id.main_qrcode:
                new QrCodeDialog().show(getSupportFragmentManager(), "qrcode");
                break;
            case R.id.main_teacher_book:
                startActivity(new Intent(this, TeacherBookIndexActivity.class));
                break;
            case R.id.main_live:
                startActivity(new Intent(this, LiveActivity.class));
                break;
            case R.id.main_points:
                startActivity(new Intent(this, UserPointsActivity.class));
                break;
            case R.id.main_profile:
                startActivity(new Intent(this, MasterDetailActivity.class));
                break;
            case R.id.main_edit_profile:
                UIHelper.ShowUserDetail(this, "select");
                break;
            case R.id.main_parent_assess:
                startActivity(new Intent(this, ParentAssessActivity.class).putExtra("date", DateUtil.getTodayDate()));
                break;
            case R.id.main_school:
                startActivity(new Intent(this, SchoolDeatilActivity.class));
                break;
            case R.id.main_manage_school:
                UIHelper.ShowManageSchool(this, user.getSchool() != null && user.getSchool().id != 0 ? "edit" : "create");
                break;
            case R.id.main_school_image:
                UIHelper.showEditSchoolImage(this);
                break;
            case R.id.main_magic_bar:
                BluetoothControllerDlg.showDialog(this);
                break;
            case R.id.main_bluetooth:
                UIHelper.showBluetooth(this);
                break;
            case R.id.main_attend:
                UIHelper.showAttendUI(this);
                break;
            case R.id.main_baby_bound:
                UIHelper.showBabyBound(this);
                break;
            case R.id.main_about:
                UIHelper.showAbout(this);
                break;
            case R.id.main_logout:
                UIHelper.logout(this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
