package app.messaging;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.LinearInterpolator;

import anim.Interpolators;

public abstract class HandlerHolder {
   public static final int NO_OP_CODE;

   static {
      NO_OP_CODE = 0;
      // Loads the shared interpolator and creates a main-thread handler.
      LinearInterpolator linear = Interpolators.LINEAR;
      new Handler(Looper.getMainLooper(), new MessageCallback());
   }
}
