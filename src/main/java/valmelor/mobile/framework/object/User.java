/*
 * Holds the signed-in user's id, name and access token, filled through chained setters.
 */
package valmelor.mobile.framework.object;

/**
 * The signed-in user as the server gave it.
 */
public class User {
    /**
     * All three start empty, so a User that was never filled in returns empty strings, not null.
     */
    private String userId = "";
    private String userName = "";
    private String accessToken = "";

    public String getUserId() {
        return userId;
    }

    public User setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public User setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public User setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }
}
