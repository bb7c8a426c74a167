/*
 * Post categories, each with a display name and a numeric code. getTypeNames lists the names in
 * declaration order, so a position in that list maps back to a type through getTypeByIndex.
 */
package com.quaritor.teacher.activity.dynamic;

public enum DynamicType {
    DYNAMIC("动态", 1),
    NOTIFICATION("通知", 2),
    RECIPE("食谱", 3),
    HOMEWORK("亲子",4);

    private String typeName;
    private int value;

    DynamicType(String typeName, int value) {
        this.typeName = typeName;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static String[] getTypeNames() {
        DynamicType[] values = values();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = values[i].typeName;
        }
        return names;
    }

    /**
     * The index must be 0 to 3, or the array access throws. For example, index 2 gives RECIPE,
     * whose getValue is 3.
     */
    public static DynamicType getTypeByIndex(int index) {
        return values()[index];
    }

    public String getTypeName() {
        return typeName;
    }
}
