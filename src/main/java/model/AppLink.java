package model;

/**
 * Read-only pair of a package name and a URL; nothing in this class sets the fields, so both stay
 * null unless filled from outside.
 */
public class AppLink {
    private String packageName;
    private String url;

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }
}
