/*
 * Dialog that downloads QR content from QrCodeService and renders it as an image. onCreateView
 * inflates a titleless layout and starts the request. The subscription is kept so that
 * onDestroyView can cancel it if the dialog closes before the reply arrives.
 */
package com.quaritor.teacher.activity.qrCode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.QrCode;
import com.quaritor.android.net.service.QrCodeService;
import com.quaritor.android.ui.qrcode.encode.QREncode;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.quaritor.utils.UIHelper;

import rx.Subscription;

public class QrCodeDialog extends DialogFragment {
    private ImageView qrCodeImg;
    private Subscription subscription;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, which is why
        // this runs first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.qrcodedialog,container,false);
        qrCodeImg = (ImageView) root.findViewById(R.id.qrcode_img);
        // qrCodeImg must be assigned before getData, because the success callback draws into it.
        getData();
        return root;
    }
    @Override
    public void onDestroyView() {
        // Unsubscribing keeps a late reply from touching qrCodeImg after the view is gone.
        if (subscription!=null){
            subscription.unsubscribe();
        }
        super.onDestroyView();

    }

    private void getData() {
        subscription = QrCodeService.getQrCode().subscribe(new HttpSubscriber<QrCode>() {
            @Override
            protected void onSuccess(QrCode qrCode) {
                // Encodes qrCode.data into a bitmap with the Builder's settings for this context
                // and shows it.
                qrCodeImg.setImageBitmap(QREncode.encodeQR(new QREncode.Builder(getContext()).setContents(qrCode.data).build()));
            }

            @Override
            protected void onApiError(ApiException e) {
                // On failure the image stays empty and a toast reports the error.
                UIHelper.ToastMessage(getContext(),"二维码加载失败");
            }
        });
    }
}
