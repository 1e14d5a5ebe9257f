package com.brivovex.sdk.union.iapi;

/**
 * The SDK's configuration as read from the manifest meta-data and the channel sources.
 */
public interface ISDKManager {

    String getAppKey();

    String getPaySign();

    String getChannelId();
}
