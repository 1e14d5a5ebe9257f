package com.brivovex.sdk.union.account;

/**
 * An account saved to the shared account file (serialised with Gson).
 */
public class StoreUserInfo {

    private String userName;
    private String pswd;
    private String pkgName;
    /**
     * The time is boxed, so an entry saved without a time reads back as null, and unboxing it then
     * throws.
     */
    private Long time;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPswd() {
        return pswd;
    }

    public void setPswd(String pswd) {
        this.pswd = pswd;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /**
     * Seconds since the epoch of the last login.
     */
    public Long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * The account as offered to the login page: {"user_name", "password"}.
     */
    public static class User {

        /**
         * The field names are the page's JSON keys, so renaming them changes the JSON Gson
         * produces.
         */
        private String user_name;
        private String password;

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
