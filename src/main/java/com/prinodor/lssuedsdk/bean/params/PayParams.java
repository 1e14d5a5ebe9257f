/*
 * A plain holder for the game's order details, with a getter and a setter for each field and a
 * toString that prints every field except accessToken. The product id is written through
 * setProductId but read through getProductID, and both use the productID field. Ints read 0 and
 * strings read null until set, and no setter checks its input.
 */
package com.prinodor.lssuedsdk.bean.params;

/**
 * 支付参数: the game's order. Money is in fen.
 */
public class PayParams {
    private String gorder;
    /**
     * Server and role identity travel as text, and nothing here checks that serverID matches
     * serverName or that roleID matches roleName.
     */
    private String serverID;
    private String serverName;
    private String roleID;
    private String accessToken;
    /**
     * Levels are held as text, so "10" and "9" compare by characters, not by value.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String roleName;
    /**
     * The amount is an int number of fen: 6 yuan is 600, and the int range caps an order at
     * 2147483647 fen.
     */
    private int money;
    /**
     * rate is stored as set, or 0 when never set, and nothing in this class relates it to money.
     */
    private int rate;
    private String productDesc;
    private String productID;
    private String productName;
    private String productNumber;
    /**
     * notifyUrl and extension are carried as given, and toString prints them in full, so anything
     * put in extension reaches the log.
     */
    private String notifyUrl;
    private String extension;

    public String getGorder() {
        return gorder;
    }

    public void setGorder(String gorder) {
        this.gorder = gorder;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductId(String productId) {
        this.productID = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductNumber() {
        return productNumber;
    }

    public void setProductNumber(String productNumber) {
        this.productNumber = productNumber;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * For the pay log. The access token is left out: tokens are not written to the log.
     */
    @Override
    public String toString() {
        // Strings print inside single quotes, so a null field shows as 'null' and looks the same
        // as the text "null"; money 600 prints as money=600.
        return "PayParams{" +
                "gorder='" + gorder + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleVipLevel='" + roleVipLevel + '\'' +
                ", roleName='" + roleName + '\'' +
                ", money=" + money +
                ", rate=" + rate +
                ", productDesc='" + productDesc + '\'' +
                ", productID='" + productID + '\'' +
                ", productName='" + productName + '\'' +
                ", productNumber='" + productNumber + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
