package com.brivovex.sdk.union.account;

import com.norteria.sdkpubliclib.api.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in account.
 */
public class UserInfo {

    private String uid;
    private String userName;
    private String accessToken;
    private String password;
    private int status;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPassword() {
        return password;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The data of a successful login (result code 0) as the game reads it.
     *
     * @param sessionId    the login's session id, which the game sends back as authorize_code for
     *                     its server-side check
     * @param loginRes     "0" when the account still needs real-name verification
     * @param antiIndulged "1" for an adult, "0" for a minor
     */
    public static JSONObject makeLoginResponse(String userId, String userName, String sessionId,
                                               String loginRes, String antiIndulged) {
        // JSONObject.put with a null value removes the key instead of storing null. For example, a
        // null sessionId gives a response without the AUTHORIZE_CODE entry.
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.User.USER_ID, userId);
            json.put(Constants.User.USER_NAME, userName);
            json.put(Constants.User.AUTHORIZE_CODE, sessionId);
            json.put(Constants.User.IS_BIND_ID_CARD, loginRes);
            json.put(Constants.User.IS_ADULT, antiIndulged);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
