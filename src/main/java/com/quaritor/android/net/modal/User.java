/*
 * A user of the app: a master (kindergarten head), teacher or parent, with school, class, baby,
 * IM login, address and, in nearby searches, distance. Builder makes the edit-profile request.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;

public class User implements Serializable {

    public int logicId;
    public String name;
    /** "master", "teacher" or "parent". */
    public String role;
    /** Pinyin of the name, for searching and sorting contacts. */
    public String py;
    public String mobile;
    public String description;
    /** The school a teacher graduated from. */
    public String biye_school;
    public int score;
    /** Flower count in the flower rankings. */
    public int count;
    /** 1 if the parent has automatic sending turned on. */
    public int auto_send;
    private String avatar;
    private int classId;
    private Grade grade;
    private Baby baby;
    private School school;
    private ImInfo imInfo;
    private Title title;
    private Address address;
    private Location location;

    public User() {
    }

    /** A copy whose address can be changed without touching this user's. */
    private User copy() {
        User copy = new User();
        copy.logicId = logicId;
        copy.name = name;
        copy.role = role;
        copy.py = py;
        copy.mobile = mobile;
        copy.description = description;
        copy.biye_school = biye_school;
        copy.score = score;
        copy.count = count;
        copy.auto_send = auto_send;
        copy.avatar = avatar;
        copy.classId = classId;
        copy.grade = grade;
        copy.baby = baby;
        copy.school = school;
        copy.imInfo = imInfo;
        copy.title = title;
        copy.location = location;
        copy.address = address != null ? address.copy() : new Address();
        return copy;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getClassId() {
        return classId;
    }

    public Grade getGrade() {
        return grade;
    }

    public Baby getBaby() {
        return baby;
    }

    public School getSchool() {
        return school;
    }

    public ImInfo getImInfo() {
        return imInfo;
    }

    public Title getTitle() {
        return title;
    }

    public Address getAddress() {
        return address;
    }

    public Location getLocation() {
        return location;
    }

    public void setBiye_school(String biye_school) {
        this.biye_school = biye_school;
    }

    /** How the user is called in a class, e.g. a parent's relation to the baby. */
    public static class Title implements Serializable {
        private String titleName;

        public String getTitleName() {
            return titleName;
        }
    }

    /** A postal address: area ids from the area picker, the street, and the whole address as text. */
    public static class Address implements Serializable {
        public int provinceId;
        public int cityId;
        public int areaId;
        public String street;
        public String fullAddress;

        Address copy() {
            Address copy = new Address();
            copy.provinceId = provinceId;
            copy.cityId = cityId;
            copy.areaId = areaId;
            copy.street = street;
            copy.fullAddress = fullAddress;
            return copy;
        }
    }

    /** Where a user or school is, as seen from the searching device. */
    public static class Location implements Serializable {
        public double distance;
    }

    /** Builds a user to send as a profile update, empty or starting from an existing user. */
    public static class Builder {
        private final User user;

        public Builder() {
            user = new User();
            user.address = new Address();
        }

        public Builder(User from) {
            user = from.copy();
        }

        public Builder name(String name) {
            user.name = name;
            return this;
        }

        public Builder avatar(String avatar) {
            user.avatar = avatar;
            return this;
        }

        public Builder province(int provinceId) {
            user.address.provinceId = provinceId;
            return this;
        }

        public Builder city(int cityId) {
            user.address.cityId = cityId;
            return this;
        }

        public Builder area(int areaId) {
            user.address.areaId = areaId;
            return this;
        }

        public Builder street(String street) {
            user.address.street = street;
            return this;
        }

        public Builder addr_text(String addrText) {
            user.address.fullAddress = addrText;
            return this;
        }

        public User build() {
            return user.copy();
        }
    }
}
