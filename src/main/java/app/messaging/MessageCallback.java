/*
 * Handles main-looper messages by code: codes 0 and 1 log the message object and then throw.
 */
package app.messaging;

import android.os.Handler;
import android.os.Message;

import app.net.serial.LogMessages;

public final class MessageCallback implements Handler.Callback {
   @Override
   public final boolean handleMessage(Message message) {
      switch (message.what) {
         case 0:
            LogMessages.log(message.obj);
            throw null;
         case 1:
            LogMessages.log(message.obj);
            throw null;
         default:
            // Returning false lets the Handler fall back to its own handleMessage for all other
            // codes.
            return false;
      }
   }
}
