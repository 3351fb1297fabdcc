/*
 * Read-only package name and download url (durl) of an update.
 */
package com.alnovio.cooperation.content.bean;

/**
 * A new game package to download.
 */
public class ForceUpdateBean {
    private String durl;
    private String name;

    public String getDurl() {
        return durl;
    }

    public String getName() {
        return name;
    }
}
