/*
 * Groups login, logout, account switching, sign-up, phone binding and the SMS-code steps. logout
 * and switchAccount are the only two methods without a callback, so their callers get no result
 * back.
 */
package com.brivovex.sdk.union.iapi;

import com.norteria.sdkpubliclib.isdk.ICallback;

/**
 * Account actions of the union SDK; results come back through ICallback with the
 * Constants.User codes.
 */
public interface IUserAction {

    void login(String userName, String password, ICallback callback);

    void logout();

    void switchAccount();

    void signUp(String userName, String password, ICallback callback);

    void quitSignUp(ICallback callback);

    void bindTel(String tel, String password, String code, ICallback callback);

    void getQuickSignUpInfo(ICallback callback);

    /**
     * BindPhoneActivity passes UserAction.PARAMS.TYPE_BIND as type when it asks for a code to bind
     * a phone.
     */
    void requestSMSCode(String phone, String type, ICallback callback);

    void validateSMSCode(String phone, String code, ICallback callback);

    void resetPassword(String phone, String code, String newPassword, ICallback callback);
}
