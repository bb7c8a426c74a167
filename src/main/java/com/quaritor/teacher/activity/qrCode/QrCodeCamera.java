/*
 * Scans QR codes with the camera and routes each result by its URI. Text with no scheme is shown
 * as plain text. haobamaapp links carry either a user id and role or a class id, and go to
 * QrCodePresenter. Any other URI opens in the in-app web view when its host belongs to the app,
 * and in the website screen otherwise. The role picked at scan time is kept in type for
 * onSuccessUserInfo, and pathSegments is kept so that the class id can be read again after
 * the invite dialog.
 */
package com.quaritor.teacher.activity.qrCode;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.Invite;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.qrcode.OnScannerCompletionListener;
import com.quaritor.android.ui.qrcode.ScannerView;
import com.quaritor.android.ui.widget.dialog.DialogMaker;
import com.quaritor.core.base.JMvpStackActivity;
import com.quaritor.event.ReCreateMessage;
import com.quaritor.utils.UIHelper;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class QrCodeCamera extends JMvpStackActivity<QrCodePresenter> implements QrCodeView {
    private ScannerView camera;
    /**
     * Role names compared with the second path segment of a haobamaapp link.
     */
    private final String ROLE_MASTER = "master";
    private final String ROLE_TEACHER = "teacher";
    private final String ROLE_PARENT = "parent";
    /**
     * Set in parseResultInfo before the user lookup starts; onSuccessUserInfo reads it to choose
     * the profile screen.
     */
    private String type;
    /**
     * Path segments of the last haobamaapp link; onSuccessInvite reads index 1 again as the class
     * id.
     */
    private List<String> pathSegments;
    /**
     * Hosts that isAppHost treats as the app's own.
     */
    private final String ReleaseAuthority = "app-release.example";
    private final String TFchinaAuthority = "partner-site.example";
    private final String DebugAuthority = "203.0.113.41";
    @Override
    protected QrCodePresenter createPresenter() {
        return new QrCodePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_camera);
        showContentPage();
        camera = (ScannerView) findViewById(R.id.camera_view);
        camera.setOnScannerCompletionListener(new OnScannerCompletionListener() {
                                                  @Override
                                                  public void OnScannerCompletion(Result result, ParsedResult parsedResult, Bitmap bitmap) {
                                                      parseResultInfo(result, parsedResult);
                                                  }
                                              }
        );

    }

    private void parseResultInfo(Result result, ParsedResult parsedResult) {
        // The string form of parsedResult is parsed as a URI, and plain text without a scheme
        // takes the first branch.
        Uri uri = Uri.parse(parsedResult.toString());
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            UIHelper.ShowQrCodeDefault(getContext(), parsedResult.toString());
        } else if (scheme.equals("haobamaapp")) {
            pathSegments = uri.getPathSegments();
            if (pathSegments.size() < 2) {
                // A link without both an id and a role or class is refused like any other.
                UIHelper.ToastMessage(getContext(), "教师端不支持扫描该二维码");
                this.finish();
            } else if (pathSegments.get(1).equals(ROLE_MASTER)) {
                type = ROLE_MASTER;
                getPresenter().getUserInfoById(Integer.parseInt(pathSegments.get(0)));
            } else if (pathSegments.get(1).equals(ROLE_TEACHER)) {
                type = ROLE_TEACHER;
                getPresenter().getUserInfoById(Integer.parseInt(pathSegments.get(0)));
            } else if (pathSegments.get(1).equals(ROLE_PARENT)) {
                type = ROLE_PARENT;
                getPresenter().getUserInfoById(Integer.parseInt(pathSegments.get(0)));
            }else if(uri.toString().contains("class")){
                getPresenter().inviteForClass(Integer.parseInt(pathSegments.get(1)));
            }else {
                // Any other haobamaapp link is refused with a toast, and the scanner closes.
                UIHelper.ToastMessage(getContext(), "教师端不支持扫描该二维码");
                this.finish();
            }

        } else {

            // URIs such as "mailto:" or "tel:" have no host
            String host = uri.getHost() == null ? "" : uri.getHost().trim().toLowerCase(Locale.ROOT);
            // The host is trimmed and lower-cased before matching, and a missing host becomes
            // empty, which matches none of the app hosts.
            if(isAppHost(host)) {
                // The raw scanned text is opened, not the parsed form.
                UIHelper.showWebView(getContext(),result.getText());
            }else{
                UIHelper.ShowQrCodeWebSite(getContext(), result.getText());
            }
        }

    }

    /**
     * Accepts ReleaseAuthority and TFchinaAuthority and any subdomain of either, but
     * DebugAuthority only as an exact match. The dot in the suffix check stops a host that merely
     * ends with the same letters, with no dot before them, from matching.
     */
    private boolean isAppHost(String host) {
        return host.equals(ReleaseAuthority) || host.endsWith("." + ReleaseAuthority)
                || host.equals(TFchinaAuthority) || host.endsWith("." + TFchinaAuthority)
                || host.equals(DebugAuthority);
    }


    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(), errorMessage);
        finish();
    }


    @Override
    public void onSuccessUserInfo(User userInfo) {

        // Picks the profile screen from the role stored at scan time; the scanner itself stays
        // open.
        if (type.equals(ROLE_MASTER)) {
            UIHelper.ShowQrCodeMaster(getContext(), userInfo);
        } else if (type.equals(ROLE_TEACHER)) {
            UIHelper.ShowQrCodeTeacher(getContext(), userInfo);
        } else if (type.equals(ROLE_PARENT)) {
            UIHelper.ShowQrCodeParent(getContext(), userInfo);
        }
    }

    @Override
    public void onSuccessInvite(Void empty) {
        UIHelper.ToastMessage(getContext(),"您已成功加入班级");
        EventBus.getDefault().post(new ReCreateMessage());
        UIHelper.reCreateMain(getContext());
    }

    @Override
    public void onSuccessInvite(Invite invite) {
        DialogMaker.createConfirmDialog(getContext(),invite.content,"确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getPresenter().sureInClass(Integer.parseInt(pathSegments.get(1)));
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview is resumed and paused together with the activity.
        camera.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        camera.onPause();
    }
}
