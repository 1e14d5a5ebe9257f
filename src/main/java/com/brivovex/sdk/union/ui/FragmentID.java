/*
 * Holds integer ids for the SDK's screens and actions; as interface fields they are implicitly
 * public, static and final.
 */
package com.brivovex.sdk.union.ui;

public interface FragmentID {

    public final int LOGIN_FRAGMENT = 16;
    public final int SIGN_UP_FRAGMENT = 17;
    public final int FORGET_PWD_FRAGMENT = 18;
    public final int QUIT_FRAGMENT = 19;
    public final int PROTOCOL_FRAGMENT = 20;
    public final int BIND_PHONE_FRAGMENT = 21;
    public final int AUTOLOGIN_FRAGMENT = 22;
    public final int SCREEN_SHOTS_FRAGMENT = 23;
    public final int BULLETIN_FRAGMENT = 24;
    public final int START_SWI_FRAGMENT = 25;

    public final int PERSON_FRAGMENT = 32;
    public final int CUSTOMER_FRAGMENT = 33;
    public final int PAY_FRAGMENT = 34;
    public final int GIFT_FRAGMENT = 35;
    public final int NEWGAME_FRAGMENT = 36;
    public final int VIP_NEWGAME_FRAGMENT = 37;

    /**
     * Values fall in the ranges 16–25, 32–37 and 38–52 with gaps, and 48 and 50 are declared out
     * of numeric order; every value is distinct.
     */
    public final int ANTI_INDULGENCE = 38;
    public final int NO_CONTAINER_LOGIN = 39;
    public final int GIFT_PACK = 40;
    public final int LOGOUT = 41;
    public final int ACTION_FLOAT_VIEW = 49;
    public final int YYB_NO_CONTAINER_LOGIN= 48;

    public final int NEWAPK_PAGE = 51;
    public final int UPDATE_GIFT_PAGE = 52;
    public final int VOUCHER_PAGE = 50;
}
