/*
 * Its static initializer runs once, when the class is first used, and creates a Handler on the
 * main looper that routes messages to MessageCallback.
 */
package app.messaging;

import android.os.Handler;
import android.os.Looper;
import android.animation.TimeInterpolator;

import com.google.android.material.animation.AnimationUtils;

public abstract class HandlerHolder {
   public static final int NO_OP_CODE;

   static {
      NO_OP_CODE = 0;
      // Loads the shared interpolator and creates a main-thread handler.
      TimeInterpolator linear = AnimationUtils.LINEAR_INTERPOLATOR;
      new Handler(Looper.getMainLooper(), new MessageCallback());
   }
}
