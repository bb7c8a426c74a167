package com.quaritor.teacher.activity.custom;

public enum MessageType {

    NOTIFICATION("公告",1), RECIPE("食谱",2), HOMEWORK("作业",3);

    private String typeName;
    private int value;

    MessageType(String typeName,int value){
        this.typeName = typeName;
        this.value = value;
    }

    public int getValue(){
        return value;
    }
    public static String[] getTypeNames(){
        MessageType[] alarmTypes = MessageType.values();
        String[] alarmNames = new String[alarmTypes.length];

        for(int i = 0; i < alarmTypes.length; i++){
            alarmNames[i] = alarmTypes[i].typeName;
        }

        return alarmNames;
    }

    public static MessageType getTypeByIndex(int index){
        return MessageType.values()[index];
    }

    public String getTypeName() {
        return typeName;
    }

}
