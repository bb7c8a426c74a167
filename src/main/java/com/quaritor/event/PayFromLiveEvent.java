package com.quaritor.event;

//支付页面支付成功
public class PayFromLiveEvent {}
