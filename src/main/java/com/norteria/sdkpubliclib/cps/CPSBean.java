/*
 * Carries the reporting channel id, which stays "debug" until setChannelId replaces it.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSBean {

  /**
   * 渠道号，默认为 debug
   */
  private String channelId = "debug";


  public String getChannelId() {
    return channelId;
  }

  /**
   * Returns this so setter calls can be chained.
   */
  public CPSBean setChannelId(String channelId) {
    this.channelId = channelId;
    return this;
  }

}
