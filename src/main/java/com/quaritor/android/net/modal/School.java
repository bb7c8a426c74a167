/*
 * A kindergarten: contact data, address, the page that presents it, the addresses of its
 * pictures, and its distance in nearby searches.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;
import java.util.List;

public class School implements Serializable {

    public int id;
    public String name;
    public String phone;
    /** The contact person. */
    public String contact;
    public String targetUrl;
    public List<String> images;
    private User.Address address;
    private User.Location location;

    public User.Address getAddress() {
        return address;
    }

    public User.Location getLocation() {
        return location;
    }
}
