package com.midatia.android.api;

/** The server's version document: the version of its current app list. */
public class VersionList {
    private int outDoingPhtVersion;

    public int getOutDoingPhtVersion() {
        return outDoingPhtVersion;
    }
}
