package com.quaritor.teacher.activity.dynamic;

public enum VisiableType{
	
	ALL("全园师生",0),
	ALL_TEACHER("全园老师",1),
	ALL_PARENT("全园家长",2),
	SELECT_GRADE("指定班级",3);
	
	private String typeName;
	private int value;
	private int[] grades; 
	
	VisiableType(String typeName, int type){
		this.typeName = typeName;
		this.value = type;
	}
	
	public int getValue() {
		return value;
	}
	
	public static String[] getTypeNames() {
		VisiableType[] types = values();
		String[] strings = new String[types.length];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = types[i].typeName;
		}
		return strings;
	}
	
	public static VisiableType getTypeByIndex(int index){
		return values()[index];
	}
	
	public String getTypeName() {
		return typeName;
	}

}
