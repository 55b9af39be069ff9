/*
 * Holds a shared static tag; the three logging methods have empty bodies, so calling them prints
 * nothing.
 */
package com.elvalio.itelmobiledialer.util;

public class SOUT {

    public static String tag;

    public static void setTag(String tag) {
        SOUT.tag = tag;
    }

    public static void log(Class<?> tClass, String msg){
    }
    public static void pnt(String msg){
    }
    public static void pntWithTag(String msg){
    }
}
