/*
 * A teaching book sold as a PDF; isbuy 1 once bought.
 */
package com.quaritor.android.net.modal;

public class TeacherBook {

    public int id;
    public String name;
    public String des;
    /** "0.00" means free. */
    public String money;
    public String image;
    /** Address of the PDF. */
    public String path;
    public int isbuy;
}
