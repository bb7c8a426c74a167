/*
 * A WeChat pay order, signed by the server, ready to be handed to the WeChat SDK as a PayReq.
 */
package com.quaritor.android.net.modal;

public class WxPayBean {

    public WxSignedData wx_signed_data;

    public static class WxSignedData {
        public String appid;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;
    }
}
