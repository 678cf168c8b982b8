package com.alnorix.reader.utils.mgr;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alnorix.base.util.MessageHandler;
import com.alnorix.reader.utils.GlobalData;

/**
 * mgr基类
 */
public abstract class BaseManager implements IManager, MessageHandler.IMessageHandler {
  /**
   * Must be set through enableEventBus() before config(); config() reads it to register and exit()
   * reads it to unregister.
   */
  private boolean mUseEventBus = false;
  private Handler mHandler;
  //========== interface

  public void enableEventBus() {
    mUseEventBus = true;
  }

  @Override
  public void init() {
  }

  @Override
  public void config(Looper looper) {
    // Every send, post and remove helper below uses this handler, so none of them may run before
    // config().
    mHandler = new MessageHandler(this, looper);
    if (mUseEventBus) {
      GlobalData.getEvtBus().register(this, looper);
    }
  }

  @Override
  public void exit() {
    if (mUseEventBus) {
      GlobalData.getEvtBus().unregister(this);
    }
  }

  //========== function

  @Override
  public void handleMessage(Message msg) {
    // Runs on the thread of the looper given to config(); what and obj are passed to onMessage
    // unchanged.
    onMessage(msg.what, msg.obj);
  }

  /**
   * Send a msg to handler implement onMessage to handle it.
   * maybe you want use {@link GlobalData#getEvtBus()} better.
   * @param msg
   */
  protected void sendMessage(int msg) {
    sendMessage(msg, null);
  }

  /**
   * Send a msg to handler implement onMessage to handle it.
   * maybe you want use {@link GlobalData#getEvtBus()} better.
   * @param msg
   * @param obj
   */
  protected void sendMessage(int msg, Object obj) {
    sendMessageDelayed(msg, 0, obj);
  }

  /**
   * Send a msg to handler implement onMessage to handle it.
   * maybe you want use {@link GlobalData#getEvtBus()} better.
   * @param delay
   * @param msg
   * @param obj
   */
  protected void sendMessageDelayed(int msg, long delay, Object obj) {
    // The message is taken from the system pool with this handler as its target. A delay of 0
    // still queues it rather than running it inline.
    Message m = Message.obtain(mHandler, msg, obj);
    mHandler.sendMessageDelayed(m, delay);
  }

  protected void removeMessage(int msg) {
    mHandler.removeMessages(msg);
  }

  /**
   * Execute a runnable on the thread of the looper given to {@link #config(Looper)}.
   * NOTICE: YOU MUST KNOW THIS RUNNABLE ON WHICH THREAD WILL BE EXECUTED.
   * @param task
   */
  protected void postAction(Runnable task) {
    mHandler.post(task);
  }

  /**
   * Execute a runnable on the thread of the looper given to {@link #config(Looper)}.
   * @see #postAction(Runnable)
   * @param task
   * @param delay
   */
  protected void postActionDelayed(Runnable task, long delay) {
    mHandler.postDelayed(task, delay);
  }

  /**
   * If use {@link #sendMessage}, remember impl this method!
   * maybe you want use {@link GlobalData#getEvtBus()} better.
   * @param msg
   * @param obj
   */
  protected void onMessage(int msg, Object obj) {
  }

}
