/*
 * In-memory cache of what the backend told this session: the logged-in user, the contacts
 * (looked up by IM account or by user id), today's stars, and where a payment was started from.
 */
package com.quaritor.android.net.cache;

import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpCache {

    /**
     * A single instance for the whole process, created when the class loads. Every screen reads
     * and writes the same fields.
     */
    private static final HttpCache instance = new HttpCache();

    private User loginUser;
    /**
     * The list object never changes. getContacts hands out this live list, so a caller's reference
     * also sees later replacements made by setContacts.
     */
    private final ArrayList<User> contacts = new ArrayList<>();
    private final HashMap<String, User> todayStar = new HashMap<>();
    private HashMap<String, Baby> settingTodayStar = new HashMap<>();
    private String payFrom;

    public static HttpCache getInstance() {
        return instance;
    }

    private HttpCache() {
    }

    public User getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(User loginUser) {
        this.loginUser = loginUser;
    }

    public ArrayList<User> getContacts() {
        return contacts;
    }

    public void setContacts(List<User> users) {
        // The contents are replaced in place. Passing the list from getContacts itself would clear
        // it first and leave it empty.
        contacts.clear();
        contacts.addAll(users);
    }

    public User getContact(String account) {
        for (User user : contacts) {
            // account must not be null. Users without IM info are skipped, and the first match
            // wins.
            if (user.getImInfo() != null && account.equals(user.getImInfo().getAccount())) {
                return user;
            }
        }
        return null;
    }

    public String getAccountById(int userId) {
        for (User user : contacts) {
            // A user with the matching id but no IM info is skipped, and the search goes on. Null
            // means no contact with IM info has that id.
            if (user.logicId == userId && user.getImInfo() != null) {
                return user.getImInfo().getAccount();
            }
        }
        return null;
    }

    public HashMap<String, User> getTodayStar() {
        return todayStar;
    }

    public HashMap<String, Baby> getSettingTodayStar() {
        return settingTodayStar;
    }

    public void setSettingTodayStar(HashMap<String, Baby> settingTodayStar) {
        // Unlike todayStar, this map can be swapped out. clearTodayStar then empties whichever map
        // is current, including one the caller passed in.
        this.settingTodayStar = settingTodayStar;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }

    /**
     * Only the login user and the pay source are reset. Contacts and stars stay until
     * clearContacts or clearTodayStar is called.
     */
    public void clear() {
        loginUser = null;
        payFrom = null;
    }

    public void clearContacts() {
        contacts.clear();
    }

    public void clearTodayStar() {
        todayStar.clear();
        settingTodayStar.clear();
    }
}
