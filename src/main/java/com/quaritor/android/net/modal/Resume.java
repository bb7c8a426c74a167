/*
 * A job application sent to a school that is recruiting.
 */
package com.quaritor.android.net.modal;

/**
 * A plain holder whose getters and setters pair one to one with its five private fields; any field
 * never set stays null.
 */
public class Resume {

    private String name;
    private String age;
    private String mobile;
    private String biye_school;
    private String exp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * This getter and its setter use the camel-case name, but the value lives in the field
     * biye_school, the same name User uses for a teacher's school.
     */
    public String getBiyeSchool() {
        return biye_school;
    }

    public void setBiyeSchool(String biyeSchool) {
        this.biye_school = biyeSchool;
    }

    public String getExp() {
        return exp;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }
}
