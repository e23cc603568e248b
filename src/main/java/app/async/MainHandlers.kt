/*
 * Builds an asynchronous Handler for the given looper by looking up Handler.createAsync(Looper)
 * through reflection and invoking it statically. A missing method, an access failure or an
 * exception thrown inside createAsync reaches the caller as the declared reflection exception, and
 * a non-Handler result fails the cast.
 */
package app.async

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Main-looper handler helpers.
 */
object MainHandlers {

    @Volatile
    private var choreographer: Choreographer? = null

    init {
        val mainHandler = runCatching { createAsyncHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
    }

    /**
     * Creates an asynchronous [Handler] for [looper] by calling Handler.createAsync through reflection.
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun createAsyncHandler(looper: Looper): Handler =
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
}
