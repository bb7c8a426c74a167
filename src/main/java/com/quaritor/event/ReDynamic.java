package com.quaritor.event;

//删除朋友圈
//添加朋友圈
public class ReDynamic {}
