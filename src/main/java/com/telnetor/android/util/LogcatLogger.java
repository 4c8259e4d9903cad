/*
 * Sends a message to logcat under getTag() at its level's priority, while MAX writes nothing. If
 * the Log call throws, the tag and message go to printPlain instead.
 */
package com.telnetor.android.util;

import android.util.Log;

import com.telnetor.android.util.Logger.LogDispatcher.Level;

class LogcatLogger extends LogAppender {
  public void append(Level level, String msg) {
    String tag = getTag();
    try {
      if (Level.DEBUG == level) {
        Log.d(tag, msg);
      } else if (Level.INFO == level) {
        Log.i(tag, msg);
      } else if (Level.ERROR == level) {
        Log.e(tag, msg);
      }
    } catch (Exception e) {
      printPlain(tag, msg);
    }
  }
}
