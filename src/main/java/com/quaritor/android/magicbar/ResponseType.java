/*
 * Integer codes passed as the response type to data callbacks, telling which kind of device frame
 * arrived.
 */
package com.quaritor.android.magicbar;

public final class ResponseType {
    public static final int SUCCESS = 0;
    public static final int GET_FLOWER_COUNT = 1;  //获取未上传的花数量命令响应
    public static final int GET_CECKINT_COUNT = 2; //获取未上传的签到命令的应答
    public static final int FLOWER_DATA = 3;    //推送的花的数据
    public static final int CECKIN_DATA = 4;   //推送的签入签出的数据
    public static final int READ_BATTERY = 5;  //读取电量
}
