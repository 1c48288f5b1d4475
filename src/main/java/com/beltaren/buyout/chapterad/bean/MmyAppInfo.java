/*
 * Plain holder for the V app's name, package and version fields. AdCore reads the version code
 * from it and treats a missing object as version 0.
 */
package com.beltaren.buyout.chapterad.bean;

/**
 * Package, version and name of the V app, as its provider reports them.
 */
public class MmyAppInfo {
    /**
     * Only appName has no setter here; the other three fields can be changed after construction.
     */
    private String appName;
    private String packageName;
    /**
     * Stays 0 until setVersionCode is called.
     */
    private int versionCode;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
