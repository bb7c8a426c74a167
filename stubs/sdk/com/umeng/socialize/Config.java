/*
 * Stand-in for the Umeng share SDK, which no registry serves. Holds the two global flags the app
 * sets before sharing; the stand-in keeps them and nothing reads them.
 */
package com.umeng.socialize;

public class Config {

    public static boolean DEBUG;
    public static boolean isUmengSina;
}
