package com.wx.fx.core.interfaces;

import com.prinodor.baselibrary.interfaces.LWLifeCycleInterface;

/**
 * 对外生命周期接口: the same 14 Activity callbacks as the core's lifecycle interface.
 */
public interface LifeCycleInterface extends LWLifeCycleInterface {
}
