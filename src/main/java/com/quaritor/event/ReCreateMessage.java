package com.quaritor.event;

//更换学校
//更换班级
//监护卡解除绑定
//需要重新建立聊天通道
public class ReCreateMessage {}
