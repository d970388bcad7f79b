/*
 * Posts coded text messages on the default EventBus behind a global on/off switch. sendEvent wraps
 * its arguments in a MessageEvent and posts it only while isShowEvent is true. closeEvent and
 * openEvent flip that switch, which starts on. ObjectEvent pairs an event name with an optional
 * payload for callers that post it themselves.
 */
package com.sydalix.common.util;

import org.greenrobot.eventbus.EventBus;

public class EventBusUtil {
  private static boolean isShowEvent = true;

  public static class ObjectEvent {
    public final String event;
    public final Object obj;

    public ObjectEvent(String event, Object obj) {
      this.event = event;
      this.obj = obj;
    }

    public ObjectEvent(String event) {
      this.event = event;
      this.obj = null;
    }

    /**
     * True both for the name-only constructor and for an explicit null payload.
     */
    public boolean isEmpty() {
      return obj == null;
    }
  }

  public static class MessageEvent {
    public static final int WECHAT_CODE = 201;
    public static final int CODE_FIRMWARE_UPDATE = 202;
    public static final int CODE_APP_UPDATE = 203;
    public static final int CODE_CAMERA_USE = 204;

    public static final int CODE_USER_INFO_LOGIN_OUT = 1001;
    public static final int CODE_MESSAGE_BATTERY_ISNO_QUALITYPRODUCT = 1002;
    public static final int CODE_MESSAGE_BATTERY_IS_QUALITYPRODUCT = 1003;

    public static final int IN_VIDEO_FPS = 100;
    public static final int IN_AUDIO_FPS = 101;
    public static final int OUT_VIDEO_FPS = 102;
    public static final int OUT_AUDIO_FPS = 103;
    public static final int OUT_RENDER_FRAME_AVAILABLE_FPS = 104;
    private int msgCode;
    private final String message;

    public MessageEvent(int msgCode, String message) {
      this.message = message;
      this.msgCode = msgCode;
    }

    public String getMessage() {
      return message;
    }

    public int getMessageCode() {
      return msgCode;
    }
  }

  public static void closeEvent() {
    isShowEvent = false;
  }

  public static void openEvent() {
    isShowEvent = true;
  }

  /**
   * While the switch is off, messages are dropped rather than queued, so reopening does not replay
   * them.
   */
  public static void sendEvent(int msgCode, String event) {
    if (isShowEvent) {
      EventBus.getDefault().post(new MessageEvent(msgCode, event));
    }
  }
}
