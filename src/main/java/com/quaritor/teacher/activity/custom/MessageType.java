/*
 * Defines three message kinds, each pairing a display label with an integer code; getTypeNames
 * lists the labels in declaration order, so a list position maps back through getTypeByIndex.
 */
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
        MessageType[] types = MessageType.values();
        String[] names = new String[types.length];

        for(int i = 0; i < types.length; i++){
            names[i] = types[i].typeName;
        }

        return names;
    }

    /**
     * The index is the ordinal, not the code: 0 gives NOTIFICATION (code 1), and an index outside
     * 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public static MessageType getTypeByIndex(int index){
        return MessageType.values()[index];
    }

    public String getTypeName() {
        return typeName;
    }

}
