/*
 * Holds the checked player's id, name and token. Each stays null until set, and no setter checks
 * its input.
 */
package com.prinodor.lssuedsdk.bean.info;

/**
 * 玩家信息, as returned by the login check.
 */
public class PlayerInfo {
    private String playerId;
    private String playerName;
    private String token;

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
