/*
 * Holds the address of an RFC 3161 time stamp server and the user name and password it asks for,
 * all fixed once constructed.
 */
package com.dravomex.dynamicpdf;

/**
 * A time stamp server (RFC 3161) and the credentials it asks for.
 */
public class TimestampServer {
    private final String url;
    private final String userName;
    private final String password;

    /**
     * With no credentials given, both are empty strings rather than null.
     */
    public TimestampServer(String url) {
        this(url, "", "");
    }

    public TimestampServer(String url, String userName, String password) {
        this.url = url;
        this.userName = userName;
        this.password = password;
    }

    public String getUrl() { return this.url; }
    public String getUserName() { return this.userName; }
    public String getPassword() { return this.password; }
}
