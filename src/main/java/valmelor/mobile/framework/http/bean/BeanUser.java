/*
 * Holds a login response parsed by Gson, with the user under data.
 */
package valmelor.mobile.framework.http.bean;

/**
 * The server's answer to a login: code 0 with the user, or another code with an error text.
 */
public class BeanUser {
    private int code;
    private String error;
    private User data;

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    public User getData() {
        return data;
    }

    /**
     * Fields missing from the body stay null here, unlike the framework User, whose fields start
     * empty.
     */
    public static class User {
        private String userId;
        private String userName;
        private String accessToken;

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
