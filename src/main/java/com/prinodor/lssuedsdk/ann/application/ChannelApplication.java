/*
 * Re-exposes the app-market ChannelApplication base under this package, adding nothing.
 */
package com.prinodor.lssuedsdk.ann.application;

public abstract class ChannelApplication extends com.norteria.third.appmarket.ChannelApplication {
}
