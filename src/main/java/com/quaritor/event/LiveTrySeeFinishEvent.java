package com.quaritor.event;

//直播试看结束
public class LiveTrySeeFinishEvent {}
