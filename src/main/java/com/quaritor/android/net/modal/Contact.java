/*
 * One row of the contact lists, built from a User; sorted by the first letter of its pinyin,
 * with names that do not start with a letter under '#' at the end.
 */
package com.quaritor.android.net.modal;

public class Contact implements Comparable<Contact> {

    private int id;
    private String name;
    private String title;
    private String url;
    private String pinyin;
    private String phone;
    private String role;
    private String IMAccid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setIMAccid(String IMAccid) {
        this.IMAccid = IMAccid;
    }

    /** The upper-case first letter of the pinyin, or '#'. */
    public char getFirstChar() {
        // A null or empty pinyin falls through to '#'.
        if (pinyin != null && pinyin.length() > 0) {
            char c = Character.toUpperCase(pinyin.charAt(0));
            // Only plain A to Z counts after upper-casing. Example: "3ban" gives '3', which is
            // outside the range, so the result is '#'.
            if (c >= 'A' && c <= 'Z') {
                return c;
            }
        }
        return '#';
    }

    @Override
    public int compareTo(Contact other) {
        char a = getFirstChar();
        char b = other.getFirstChar();
        if (a != b) {
            // '#' sorts after every letter, whichever side it is on.
            if (a == '#') return 1;
            if (b == '#') return -1;
            // Otherwise letters sort alphabetically. Example: 'B' against 'D' gives 66 - 68 = -2,
            // so B comes first.
            return a - b;
        }
        // With equal first characters, including two '#' rows, the full pinyin decides, ignoring
        // case. A null pinyin counts as empty, and the name is never compared.
        String p1 = pinyin != null ? pinyin : "";
        String p2 = other.pinyin != null ? other.pinyin : "";
        return p1.compareToIgnoreCase(p2);
    }
}
