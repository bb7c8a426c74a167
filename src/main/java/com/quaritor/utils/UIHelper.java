/*
 * Routes the UI between screens and tears down the login session, and holds no state of its own.
 * Most methods build an explicit Intent for one target Activity, attach the extras that screen
 * reads back under fixed string keys, and start it from the caller's context. A few methods hand
 * off instead to a static start or startIntent helper on the target class. Methods that take an
 * Activity and a requestCode launch for a result, which comes back to the caller's
 * onActivityResult. Apart from logout and exit, no Intent built here carries
 * FLAG_ACTIVITY_NEW_TASK, so those launchers expect an Activity context; starting from a
 * non-Activity Context without that flag can throw at runtime.
 */
package com.quaritor.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.quaritor.android.im.NimUIKit;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Active;
import com.quaritor.android.net.modal.Article;
import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.AudioInfo;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Clasz;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.DynamicImage;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.im.push.Unread;
import com.quaritor.core.base.PreviewImageActivity;
import com.quaritor.teacher.activity.bluetooth.AttendActivity;
import com.quaritor.teacher.activity.bluetooth.AttendingActivity;
import com.quaritor.teacher.activity.bluetooth.BabyBoundActivity;
import com.quaritor.teacher.activity.bluetooth.BluetoothActivity;
import com.quaritor.teacher.activity.bluetooth.UploadFlowerActivity;
import com.quaritor.teacher.activity.check.CheckAssessActivity;
import com.quaritor.teacher.activity.check.CheckDynamicActivity;
import com.quaritor.teacher.activity.contacts.ContactByClaszActivity;
import com.quaritor.teacher.activity.contacts.ContactSearchActivity;
import com.quaritor.teacher.activity.dynamic.DynamicReplyActivity;
import com.quaritor.teacher.activity.dynamic.OneDynamicActivity;
import com.quaritor.teacher.activity.dynamic.PushReplyDynamic;
import com.quaritor.teacher.activity.dynamic.SelectGradeActivity;
import com.quaritor.teacher.activity.flower.FlowerActivity;
import com.quaritor.teacher.activity.flower.PushReplyAssess;
import com.quaritor.teacher.activity.flower.TeacherCountListActivity;
import com.quaritor.teacher.activity.flower.assessDeatilActivity;
import com.quaritor.teacher.activity.flower.assessMonthActivity;
import com.quaritor.teacher.activity.flower.assessYearActivity;
import com.quaritor.teacher.activity.flower.newAssessReplyActivity;
import com.quaritor.teacher.activity.flower.selsecAssessActivity;
import com.quaritor.teacher.activity.flower.sendAssessActivity;
import com.quaritor.teacher.activity.grade.babyListActivity;
import com.quaritor.teacher.activity.grade.gradeListActivity;
import com.quaritor.teacher.activity.invite.InviteActivity;
import com.quaritor.teacher.activity.live.AudioPlayActivity;
import com.quaritor.teacher.activity.live.ClassifyActivity;
import com.quaritor.teacher.activity.live.LiveVideoActivity;
import com.quaritor.teacher.activity.live.MyLiveActivity;
import com.quaritor.teacher.activity.live.ParentSchoolMyActivity;
import com.quaritor.teacher.activity.live.TheListOfLiveActivity;
import com.quaritor.teacher.activity.live.VideoDetailsActivity;
import com.quaritor.teacher.activity.live.VideoHomePage;
import com.quaritor.teacher.activity.live.VideoPlayActivity;
import com.quaritor.teacher.activity.live.ZZVideoActivity;
import com.quaritor.teacher.activity.live.ZZVideoDetailsActivity;
import com.quaritor.teacher.activity.live.active.ActiveDetailActivity;
import com.quaritor.teacher.activity.live.active.ActiveListActivity;
import com.quaritor.teacher.activity.live.active.ActiveWriteInfoActivity;
import com.quaritor.teacher.activity.live.active.InJoinActiveListActivity;
import com.quaritor.teacher.activity.live.exam.ExamDoingActivity;
import com.quaritor.teacher.activity.login.LoginActivity;
import com.quaritor.teacher.activity.main.AboutActivity;
import com.quaritor.teacher.activity.main.MainActivity;
import com.quaritor.teacher.activity.medicine.medicineClassActivity;
import com.quaritor.teacher.activity.medicine.medicineList;
import com.quaritor.teacher.activity.medicine.newMedicineActivity;
import com.quaritor.teacher.activity.moreFunction.MoreActivity;
import com.quaritor.teacher.activity.near.ArticleWebActivity;
import com.quaritor.teacher.activity.near.NearPersonActivity;
import com.quaritor.teacher.activity.near.NearSchoolActivity;
import com.quaritor.teacher.activity.qrCode.QrCodeDefault;
import com.quaritor.teacher.activity.qrCode.QrCodeMaster;
import com.quaritor.teacher.activity.qrCode.QrCodeParent;
import com.quaritor.teacher.activity.qrCode.QrCodeTeacher;
import com.quaritor.teacher.activity.qrCode.QrCodeWebSite;
import com.quaritor.teacher.activity.rank.BabyFlowerDeatilActivity;
import com.quaritor.teacher.activity.rank.BabyFlowerRankActivity;
import com.quaritor.teacher.activity.rank.RankingList;
import com.quaritor.teacher.activity.rank.RankingListOfMaster;
import com.quaritor.teacher.activity.register.registerActivity;
import com.quaritor.teacher.activity.school.EditSchoolImageActivity;
import com.quaritor.teacher.activity.school.ManageSchoolActivity;
import com.quaritor.teacher.activity.school.RecruitActivity;
import com.quaritor.teacher.activity.session.MemberDetailActivity;
import com.quaritor.teacher.activity.session.PublicArticleActivity;
import com.quaritor.teacher.activity.session.TeamInfoActivity;
import com.quaritor.teacher.activity.session.TeamMemberActivity;
import com.quaritor.teacher.activity.session.TeamMuteActivity;
import com.quaritor.teacher.activity.signin.SigInClassActivity;
import com.quaritor.teacher.activity.signin.SignInActivity;
import com.quaritor.teacher.activity.signin.SignInStuActivity;
import com.quaritor.teacher.activity.syllabus.CourseActivity;
import com.quaritor.teacher.activity.syllabus.syllabusClassActivity;
import com.quaritor.teacher.activity.teacherBook.BuyTeacherBookActivity;
import com.quaritor.teacher.activity.teacherBook.pdf.PDFReadActivity;
import com.quaritor.teacher.activity.todayStar.settingTodayStarActivity;
import com.quaritor.teacher.activity.todayStar.todayStarActivity;
import com.quaritor.teacher.activity.userDetail.AddPersonMessageActivity;
import com.quaritor.teacher.activity.userDetail.SelectAddressActivity;
import com.quaritor.teacher.activity.userDetail.UpdateDetailActivity;
import com.quaritor.teacher.activity.userDetail.UserDetailActivity;
import com.quaritor.teacher.activity.userDetail.UserDetail_M;
import com.quaritor.teacher.activity.userDetail.UserDetail_P;
import com.quaritor.teacher.activity.userDetail.UserDetail_T;
import com.quaritor.teacher.activity.userDetail.sendTeacherAssessActivity;
import com.quaritor.teacher.activity.wxpay.PayActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity Helper
 */
public class UIHelper {
    /**
     * Shows a short toast through the application context, so the toast holds no reference to the
     * passed Activity after it is destroyed; cont must not be null.
     */
    public static void ToastMessage(Context cont, String msg) {
        Toast.makeText(cont.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Here msg is a string resource id, not a number to print; Toast resolves it against the
     * resources and throws Resources.NotFoundException if the id does not exist.
     */
    public static void ToastMessage(Context cont, int msg) {
        Toast.makeText(cont.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * time is handed straight to Toast as the duration, which Toast treats as one of its duration
     * constants (LENGTH_SHORT or LENGTH_LONG), not as milliseconds.
     */
    public static void ToastMessage(Context cont, String msg, int time) {
        Toast.makeText(cont.getApplicationContext(), msg, time).show();
    }

    /**
     * type is forwarded unchanged under the key "type"; what each value means is decided by
     * ManageSchoolActivity.
     */
    public static void ShowManageSchool(Context context, String type) {
        Intent intent = new Intent(context, ManageSchoolActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void ShowSignIn(Context context) {
        Intent intent = new Intent(context, SigInClassActivity.class);
        context.startActivity(intent);
    }

    public static void ShowSyllabus(Context context) {
        Intent intent = new Intent(context, syllabusClassActivity.class);
        context.startActivity(intent);
    }

    /**
     * Launches for a result, so it needs an Activity rather than a Context; the outcome reaches
     * this Activity's onActivityResult tagged with requestCode.
     */
    public static void ShowRegister(Activity context, int requestCode) {
        Intent intent = new Intent(context, registerActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends both the moment and the reply as extras. Because startActivityForResult is called on
     * the FragmentActivity itself, the result goes to the Activity's onActivityResult, not to any
     * fragment that triggered it.
     */
    public static void ReplyDynamic(FragmentActivity context, Dynamic dynamic, Reply reply, int requestCode) {
        Intent intent = new Intent(context, DynamicReplyActivity.class);
        intent.putExtra("dynamic", dynamic);
        intent.putExtra("reply", reply);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The class travels under "grade", the same key that ShowMedicine and ShowBabyList use for
     * their Grade.
     */
    public static void ShowSignInStu(Context context, Grade grade) {
        Intent intent = new Intent(context, SignInStuActivity.class);
        intent.putExtra("grade", grade);
        context.startActivity(intent);
    }

    /**
     * The Baby is stored under the key "user", not "baby", so SignInActivity must read it from
     * "user".
     */
    public static void ShowSignInDetail(Context context, Baby baby) {
        Intent intent = new Intent(context, SignInActivity.class);
        intent.putExtra("user", baby);
        context.startActivity(intent);
    }

    /**
     * This overload, given a class id, opens CourseActivity directly, while the no-argument
     * ShowSyllabus opens syllabusClassActivity instead.
     */
    public static void ShowSyllabus(Context context, int class_id) {
        Intent intent = new Intent(context, CourseActivity.class);
        intent.putExtra("class_id", class_id);
        context.startActivity(intent);
    }

    /**
     * Opens AddPersonMessageActivity with the type under "type".
     */
    public static void ShowUserDetail(Context context, String type) {
        Intent intent = new Intent(context, AddPersonMessageActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void ShowMedicineClass(Context context) {
        Intent intent = new Intent(context, medicineClassActivity.class);
        context.startActivity(intent);
    }

    /**
     * ShowMedicineClass opens medicineClassActivity with no extras, while this method opens
     * medicineList for one Grade.
     */
    public static void ShowMedicine(Context context, Grade grade) {
        Intent intent = new Intent(context, medicineList.class);
        intent.putExtra("grade", grade);
        context.startActivity(intent);
    }

    public static void ShowRankingList(Context context) {
        Intent intent = new Intent(context, RankingList.class);
        context.startActivity(intent);
    }

    public static void ShowRankingListOfMaster(Context context) {
        Intent intent = new Intent(context, RankingListOfMaster.class);
        context.startActivity(intent);
    }

    /**
     * ShowFreeParent and ShowFreeTeacher share NearPersonActivity and differ only in the
     * "seachType" value, "parent" or "teacher"; the key keeps that spelling, and the receiver must
     * match it exactly.
     */
    public static void ShowFreeParent(Context context) {
        Intent intent = new Intent(context, NearPersonActivity.class);
        intent.putExtra("seachType", "parent");
        context.startActivity(intent);
    }

    public static void ShowBabyFlowerTopRank(Context context) {
        Intent intent = new Intent(context, BabyFlowerRankActivity.class);
        context.startActivity(intent);
    }

    public static void ShowFreeTeacher(Context context) {
        Intent intent = new Intent(context, NearPersonActivity.class);
        intent.putExtra("seachType", "teacher");
        context.startActivity(intent);
    }


    /**
     * Both near-school launchers reuse NearSchoolActivity and are told apart only by the
     * "seachType" value, "zs" here and "zp" in ShowNearSchool_zp.
     */
    public static void ShowNearSchool_zs(Context context) {
        Intent intent = new Intent(context, NearSchoolActivity.class);
        intent.putExtra("seachType", "zs");
        context.startActivity(intent);
    }

    public static void ShowNearSchool_zp(Context context) {
        Intent intent = new Intent(context, NearSchoolActivity.class);
        intent.putExtra("seachType", "zp");
        context.startActivity(intent);
    }

    /**
     * 高级群资料
     */
    public static void showTeamInfo(Context context, String teamId) {
        // The team id is the only extra, under "teamId".
        Intent intent = new Intent(context, TeamInfoActivity.class);
        intent.putExtra("teamId", teamId);
        context.startActivity(intent);
    }

    /**
     * Delegates to TeamMuteActivity.start, which builds its own Intent, so the extras it sends are
     * defined in that class rather than here.
     */
    public static void showTeamMute(Context context, String teamId) {
        TeamMuteActivity.start(context, teamId);
    }

    public static void showTeamMember(Context context, String teamId) {
        TeamMemberActivity.start(context, teamId);
    }

    /**
     * Also delegates: MemberDetailActivity.start receives both the team id and the member account.
     */
    public static void showTeamMemberDetail(Context context, String teamId, String account) {
        MemberDetailActivity.start(context, teamId, account);
    }


    public static void showPublicArticleList(Context context) {
        PublicArticleActivity.start(context);
    }

    /**
     * Only the article's detail URL is passed to the web screen, not the Article itself; article
     * must be non-null, or getDetailUrl throws a NullPointerException.
     */
    public static void showArticleDetail(Context context, Article article) {
        Intent intent = new Intent(context, ArticleWebActivity.class);
        intent.putExtra("url", article.getDetailUrl());
        context.startActivity(intent);
    }

    /**
     * The four bluetooth-related launchers below start their screens with no extras at all.
     */
    public static void showBluetooth(Context context) {
        context.startActivity(new Intent(context, BluetoothActivity.class));
    }

    public static void showAttendUI(Context context) {
        context.startActivity(new Intent(context, AttendActivity.class));
    }

    public static void showUploadFlower(Context context) {
        context.startActivity(new Intent(context, UploadFlowerActivity.class));
    }

    public static void showAttending(Context context) {
        context.startActivity(new Intent(context, AttendingActivity.class));
    }


    public static void ShowCheckAssess(Context context) {
        Intent intent = new Intent(context, CheckAssessActivity.class);
        context.startActivity(intent);
    }

    public static void ShowCheckdynamic(Context context) {
        Intent intent = new Intent(context, CheckDynamicActivity.class);
        context.startActivity(intent);
    }

    /**
     * Reuses the grade list screen and marks this flow with type "flower".
     */
    public static void ShowFlowerClass(Context context) {
        Intent intent = new Intent(context, gradeListActivity.class);
        intent.putExtra("type", "flower");
        context.startActivity(intent);
    }

    /**
     * The User is stored under "baby", so FlowerActivity must read it from that key.
     */
    public static void ShowFlowerList(Context context, User user) {
        Intent intent = new Intent(context, FlowerActivity.class);
        intent.putExtra("baby", user);
        context.startActivity(intent);
    }

    public static void ShowBabyList(Context context, Grade grade) {
        Intent intent = new Intent(context, babyListActivity.class);
        intent.putExtra("grade", grade);
        context.startActivity(intent);
    }

    /**
     * The month and year views share assessIntent; passing 0 selects the month screen.
     */
    public static void ShowAssessMonth(Context context, int babyId) {
        context.startActivity(assessIntent(context, babyId, 0));
    }

    public static void ShowSelectAssess(Context context) {
        Intent intent = new Intent(context, selsecAssessActivity.class);
        context.startActivity(intent);
    }

    public static void ShowAssessYear(Context context, int babyId) {
        context.startActivity(assessIntent(context, babyId, 1));
    }

    /**
     * Chooses the target by type: 0 gives assessMonthActivity, and every other value gives
     * assessYearActivity, so type 1 and type 7 both open the year view. babyId is attached under
     * "babyId" in both cases. The Intent is returned without being started, so a caller can add
     * flags or launch it for a result.
     */
    public static Intent assessIntent(Context context, int babyId, int type) {
        Intent intent = new Intent();
        if (type == 0) {
            intent.setClass(context, assessMonthActivity.class);
        } else {
            intent.setClass(context, assessYearActivity.class);
        }
        intent.putExtra("babyId", babyId);
        return intent;
    }

    /**
     * type and babyId are both ints, so the argument order matters (type first); swapping them
     * still compiles and sends the wrong values.
     */
    public static void ShowNewAssess(Context context, int type, int babyId) {
        Intent intent = new Intent(context, sendAssessActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("babyId", babyId);
        context.startActivity(intent);
    }

    /**
     * This passes the whole Assess under "assess", while showOneAssess opens the same screen with
     * only "assessId", so assessDeatilActivity has to handle either extra.
     */
    public static void ShowAssessDeatil(Context context, Assess assess) {
        Intent intent = new Intent(context, assessDeatilActivity.class);
        intent.putExtra("assess", assess);
        context.startActivity(intent);
    }

    /**
     * rate_id and refer_id are both ints, each sent under its own key; keep the argument order,
     * because a swap still compiles.
     */
    public static void ShowNewAssessReply(Context context, int rate_id, int refer_id) {
        Intent intent = new Intent(context, newAssessReplyActivity.class);
        intent.putExtra("rate_id", rate_id);
        intent.putExtra("refer_id", refer_id);
        context.startActivity(intent);
    }

    public static void ShowNewMedicine(Context context) {
        Intent intent = new Intent(context, newMedicineActivity.class);
        context.startActivity(intent);
    }

    public static void showBabyBound(Context context) {
        context.startActivity(new Intent(context, BabyBoundActivity.class));
    }

    public static void ShowSendTeacherAssess(Context context, User user) {
        Intent intent = new Intent(context, sendTeacherAssessActivity.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }

    public static void showInviteList(Context context) {
        context.startActivity(new Intent(context, InviteActivity.class));
    }

    /**
     * Starts the grade picker for a result and seeds it with the grades already chosen.
     * SelectGradeActivity.startIntent builds the Intent, and the returned data is meant to be read
     * back with getSelectedGrade.
     */
    public static void showSelectVisiable(Activity context, ArrayList<Grade> selected, int requestCode) {
        context.startActivityForResult(SelectGradeActivity.startIntent(context, selected), requestCode);
    }

    /**
     * Reads the picker's result from the Intent received in onActivityResult by delegating to
     * SelectGradeActivity, so callers never handle the extra keys themselves.
     */
    public static ArrayList<Grade> getSelectedGrade(Intent intent) {
        return SelectGradeActivity.getSelectedGrade(intent);
    }

    public static void showEditSchoolImage(Context context) {
        context.startActivity(new Intent(context, EditSchoolImageActivity.class));
    }

    /**
     * Posts the teardown to the main looper, so it can be called from any thread but returns
     * before any step has run. Unlike exit, it leaves the today-star cache in place.
     */
    public static void logout(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Teardown order: the HTTP cache, then CleanUtils.cleanInternalSP, then the
                // NimUIKit cache, then the NIM session, and the cached contacts last, all before
                // the login screen is requested.
                HttpCache.getInstance().clear();
                CleanUtils.cleanInternalSP(context);
                NimUIKit.clearCache();
                // AuthService.logout ends the NIM SDK login; the local caches are cleared on
                // either side of it.
                NIMClient.getService(AuthService.class).logout();
                HttpCache.getInstance().clearContacts();

                // The login screen is started from the application context, which has no task of
                // its own, so FLAG_ACTIVITY_NEW_TASK is required. FLAG_ACTIVITY_CLEAR_TASK then
                // removes every screen of the old session from the task, so Back cannot return to
                // them.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.getApplicationContext().startActivity(intent);
            }
        });
    }

    /**
     * Runs the same teardown as logout, but synchronously on the calling thread and with the
     * today-star cache also cleared; the login screen is requested before this method returns.
     */
    public static void exit(final Context context) {
        HttpCache.getInstance().clear();
        CleanUtils.cleanInternalSP(context);
        NimUIKit.clearCache();
        NIMClient.getService(AuthService.class).logout();
        HttpCache.getInstance().clearContacts();
        // This is the only step that logout does not perform.
        HttpCache.getInstance().clearTodayStar();

        // Uses the same flags as logout, for the same reason: the application context needs
        // NEW_TASK, and CLEAR_TASK drops the old back stack.
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, if MainActivity is already in the task, every Activity above
     * it is finished and the existing instance receives this Intent through onNewIntent instead of
     * being rebuilt. A new instance is created only when none exists.
     */
    public static void reCreateMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Delegates to PreviewImageActivity.start, passing the image list, idex and dynamicId
     * unchanged.
     */
    public static void showPreviewImage(Context context, List<DynamicImage> imgs, int idex, int dynamicId) {
        PreviewImageActivity.start(context, imgs, idex, dynamicId);
    }

    public static void showAbout(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    /**
     * Opens the generic detail screen, whereas showUserDeatiltoo picks a role-specific screen.
     */
    public static void showUserDeatil(Context context, int userId) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    /**
     * role must be non-null and exactly "master", "teacher" or "parent" (case-sensitive equals).
     * The matching screen receives userId under "userId".
     */
    public static void showUserDeatiltoo(Context context, int userId , String role) {
        Intent intent = null;
        if (role.equals("master")){
             intent = new Intent(context, UserDetail_M.class);
        }else if (role.equals("teacher")){
             intent = new Intent(context, UserDetail_T.class);
        }else if (role.equals("parent")){
             intent = new Intent(context, UserDetail_P.class);
        }
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }


    public static void ShowRecruit(Context context, String type) {
        Intent intent = new Intent(context, RecruitActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Launches the edit screen for a result with the field type and its current value; the result
     * reaches context's onActivityResult under requestCode.
     */
    public static void ShowUpdateDeatil(Activity context, String type, int requestCode, String value) {
        Intent intent = new Intent(context, UpdateDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Also launched for a result; the User and the type go under "user" and "type".
     */
    public static void ShowSelectAddressActivity(Activity context, User user, int requestCode, String type) {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("user", user);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, requestCode);
    }

    public static void ShowMoreFunction(Context context) {
        Intent intent = new Intent(context, MoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Of the five QR launchers, Default and WebSite take a plain string under "value", while the
     * master, teacher and parent ones take a User under "user".
     */
    public static void ShowQrCodeDefault(Context context, String value) {
        Intent intent = new Intent(context, QrCodeDefault.class);
        intent.putExtra("value", value);
        context.startActivity(intent);
    }

    public static void ShowQrCodeWebSite(Context context, String value) {
        Intent intent = new Intent(context, QrCodeWebSite.class);
        intent.putExtra("value", value);
        context.startActivity(intent);
    }

    public static void ShowQrCodeMaster(Context context, User user) {
        Intent intent = new Intent(context, QrCodeMaster.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }
    public static void ShowQrCodeTeacher(Context context, User user) {
        Intent intent = new Intent(context, QrCodeTeacher.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }
    public static void ShowQrCodeParent(Context context, User user) {
        Intent intent = new Intent(context, QrCodeParent.class);
        intent.putExtra("user", user);
        context.startActivity(intent);
    }


    /**
     * The id is sent under "classId" in camel case, unlike the "class_id" key that ShowSyllabus
     * uses.
     */
    public static void ShowTodayStar(Context context, int classId) {
        Intent intent = new Intent(context, todayStarActivity.class);
        intent.putExtra("classId", classId);
        context.startActivity(intent);
    }

    /**
     * ArrayList is Serializable and is not Parcelable, so this resolves to putExtra(String,
     * Serializable). PushReplyDynamic must read it with getSerializableExtra under "articleReply",
     * and every Unread in the list must itself be serializable, or writing the extras fails.
     */
    public static void showDynamicReply(Context context, ArrayList<Unread> articleReply) {
        Intent intent = new Intent(context, PushReplyDynamic.class);
        intent.putExtra("articleReply", articleReply);
        context.startActivity(intent);
    }

    /**
     * Uses the same key and serialization as showDynamicReply, but opens PushReplyAssess.
     */
    public static void showAssessReply(Context context, ArrayList<Unread> articleReply) {
        Intent intent = new Intent(context, PushReplyAssess.class);
        intent.putExtra("articleReply", articleReply);
        context.startActivity(intent);
    }

    /**
     * Only the id is sent, under "momentId".
     */
    public static void showOneDynamic(Context context, int momentId) {
        Intent intent = new Intent(context, OneDynamicActivity.class);
        intent.putExtra("momentId", momentId);
        context.startActivity(intent);
    }

    public static void showOneAssess(Context context, int assessId) {
        Intent intent = new Intent(context, assessDeatilActivity.class);
        intent.putExtra("assessId", assessId);
        context.startActivity(intent);
    }

    public static void showSettingStar(Context context) {
        Intent intent = new Intent(context, settingTodayStarActivity.class);
        context.startActivity(intent);
    }

    /**
     * Copies three fields of school (targetUrl, name and id) into separate extras alongside type,
     * so school must be non-null. The two-argument overload sends only "url", so in that case
     * WebViewNoOperationActivity receives no type or school extras.
     */
    public static void showWebView(Context context, String type, School school) {
        Intent intent = new Intent(context, WebViewNoOperationActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("url", school.targetUrl);
        intent.putExtra("school_name", school.name);
        intent.putExtra("school_id", school.id);
        context.startActivity(intent);
    }

    /**
     * userId and type are forwarded under keys of the same name.
     */
    public static void showBabyFlowerDeatil(Context context, int userId, String type) {
        Intent intent = new Intent(context, BabyFlowerDeatilActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void showLiveVideo(Context context) {
        Intent intent = new Intent(context, LiveVideoActivity.class);
        context.startActivity(intent);
    }

    public static void showClassifyActivity(Context context) {
        Intent intent = new Intent(context, ClassifyActivity.class);
        context.startActivity(intent);
    }

    /**
     * All four search parameters are forwarded as they are, under keys of the same name; cate_id
     * is the only int among them.
     */
    public static void showTheListOfLiveActivity(Context context, String type, int cate_id, String cate_name, String key) {
        Intent intent = new Intent(context, TheListOfLiveActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("cate_id", cate_id);
        intent.putExtra("cate_name", cate_name);
        intent.putExtra("key", key);
        context.startActivity(intent);
    }

    /**
     * The course goes under "course", the key shared with showVideoPlay and showZZVideoDetail.
     */
    public static void showVideoDetail(Context context, LiveCourse liveCourse) {
        Intent intent = new Intent(context, VideoDetailsActivity.class);
        intent.putExtra("course", liveCourse);
        context.startActivity(intent);
    }

    public static void showVideoPlay(Context context, LiveCourse liveCourse) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        intent.putExtra("course", liveCourse);
        context.startActivity(intent);
    }

    public static void showMyLive(Context context, String type) {
        Intent intent = new Intent(context, MyLiveActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Here the course travels under "liveCourse", not "course" as in the video launchers, with
     * resource_type as an int beside it.
     */
    public static void showPayActivity(Context context, LiveCourse liveCourse, int resource_type) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("liveCourse", liveCourse);
        intent.putExtra("resource_type", resource_type);
        context.startActivity(intent);
    }

    /**
     * showActiveWriteInfo and showActiveDetail both send the Active under "active".
     */
    public static void showActiveWriteInfo(Context context, Active active) {
        Intent intent = new Intent(context, ActiveWriteInfoActivity.class);
        intent.putExtra("active", active);
        context.startActivity(intent);
    }

    public static void showActiveDetail(Context context, Active active) {
        Intent intent = new Intent(context, ActiveDetailActivity.class);
        intent.putExtra("active", active);
        context.startActivity(intent);
    }

    /**
     * type is the only extra for ZZVideoActivity.
     */
    public static void showZZVideoActivity(Context context, String type) {
        Intent intent = new Intent(context, ZZVideoActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void showVideoHomePage(Context context) {
        Intent intent = new Intent(context, VideoHomePage.class);
        context.startActivity(intent);
    }

    /**
     * Opens the activity list with no extras; showInJoinActiveListActivity opens a separate list
     * screen.
     */
    public static void showActive(Context context) {
        Intent intent = new Intent(context, ActiveListActivity.class);
        context.startActivity(intent);
    }

    public static void showParentSchoolMy(Context context) {
        Intent intent = new Intent(context, ParentSchoolMyActivity.class);
        context.startActivity(intent);
    }

    public static void showInJoinActiveListActivity(Context context) {
        Intent intent = new Intent(context, InJoinActiveListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Sends only the "url" extra; see the School overload for the fuller set of extras.
     */
    public static void showWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewNoOperationActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void showZZVideoDetail(Context context, LiveCourse liveCourse) {
        Intent intent = new Intent(context, ZZVideoDetailsActivity.class);
        intent.putExtra("course", liveCourse);
        context.startActivity(intent);
    }

    /**
     * examId is a String here, unlike the int ids elsewhere, so ExamDoingActivity must read it
     * with getStringExtra.
     */
    public static void showVideoExam(Context context, String examId) {
        Intent intent = new Intent(context, ExamDoingActivity.class);
        intent.putExtra("examId", examId);
        context.startActivity(intent);
    }

    /**
     * The Clasz goes under "clasz", spelled as in the type name.
     */
    public static void showContactByClasz(Context context, Clasz clasz) {
        Intent intent = new Intent(context, ContactByClaszActivity.class);
        intent.putExtra("clasz", clasz);
        context.startActivity(intent);
    }

    public static void showSearchContact(Context context) {
        Intent intent = new Intent(context, ContactSearchActivity.class);
        context.startActivity(intent);
    }

    public static void showTeacherCountList(Context context) {
        Intent intent = new Intent(context, TeacherCountListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The AudioInfo is the only extra, under "audioInfo".
     */
    public static void showAudioPlay(Context context, AudioInfo audioInfo) {
        Intent intent = new Intent(context, AudioPlayActivity.class);
        intent.putExtra("audioInfo", audioInfo);
        context.startActivity(intent);
    }

    /**
     * java.io.File is Serializable, so file goes as a serializable extra next to url and type. A
     * File holds only a path, so the receiver gets the path and not the file's contents.
     */
    public static void showPDF(Context context, String url, String type, File file) {
        Intent intent = new Intent(context, PDFReadActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", type);
        intent.putExtra("file", file);
        context.startActivity(intent);
    }

    /**
     * Opens the purchase screen with no extras.
     */
    public static void showBuyTeacherBook(Context context) {
        Intent intent = new Intent(context, BuyTeacherBookActivity.class);
        context.startActivity(intent);
    }

}
