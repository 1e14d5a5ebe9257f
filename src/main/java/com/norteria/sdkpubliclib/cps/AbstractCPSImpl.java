/*
 * Gives data-reporting channel implementations no-op defaults for most CPSSDKInterface callbacks,
 * so a subclass overrides only the events it reports. It keeps the CPSBean passed to
 * applicationInitParams and returns it from getCpsBean, which gives null before that call. init,
 * registerEvent, loginEvent, payResultEvent, payTrainEvent, logoutEvent and initAct are left to
 * concrete subclasses.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.content.Context;

public abstract class AbstractCPSImpl implements CPSSDKInterface {


  /**
   * Replaced on each applicationInitParams call, and set to null if null is passed.
   */
  private CPSBean cpsBean = null;

  @Override
  public void applicationInitParams(CPSBean cpsBean) {
    this.cpsBean = cpsBean;
  }

  public CPSBean getCpsBean() {
    return this.cpsBean;
  }

  @Override
  public String channelId(Context context) {
    // Returns null by default; subclasses that supply a channel id override this along with
    // useChannelId.
    return null;
  }

  @Override
  public boolean useChannelId(Context context) {
    return false;
  }

  /**
   * The default never invokes the listener, so a caller waiting for an OAID result gets no
   * callback unless a subclass overrides this.
   */
  @Override
  public void initOaid(Context context, CPSCallbackListener<DeviceIdCallBack> cpsCallbackListener) {
  }

  @Override
  public void roleCreateEvent(String orderId, RoleParameter roleParameter) {
  }

  @Override
  public void roleUpgradeEvent(int status, String roleLevel, RoleParameter roleParameter) {
  }

  /**
   * Application 的onCreate生命周期
   */
  @Override
  public void onCreate() {
  }

  @Override
  public void onDestroy(){

  }

  /**
   * 请求权限后 申请结果回调 主要是那些申请动态敏感权限 在广播前回调 方便给SDK一些准备事件
   */
  @Override
  public void requestPermissionResult(){

  }

  /**
   * 游戏选择服务器后 调用游戏数据记录的方法
   * @param serverName 服务器名称
   */
  @Override
  public void beginGame(String serverName, RoleParameter roleParameter){

  }

  /**
   * 进入创角页面的时候 记录回调方法
   * @param serverName 服务器名称
   */
  @Override
  public void onCreateRolePage(String serverName){

  }

  /**
   * 活跃 上报
   */
  @Override
  public void activateEvent(){
  }

  /**
   * 选服页面调取 记录
   */
  @Override
  public void onSelectServerPage(String page){
  }

  /**
   * 退出游戏
   */
  @Override
  public void exitAPP(){

  }

  @Override
  public void startApp(Activity activity) {

  }

  @Override
  public void onPause(Activity activity) {

  }

  @Override
  public void onResume(Activity activity) {

  }

}
