/*
 * Wraps HTTP calls to one server in typed helpers that encode a request body, send it and decode
 * the reply. Each helper builds a JSON or BSON body through the shared EncodingService and passes
 * it to execute, together with the method, query params, headers and an optional authorization
 * value. It then decodes the returned ByteBuffer into the requested class or hands it back raw.
 * Network I/O is started only in execute and launch, both through executeRequest on the IO
 * dispatcher. execute gathers the reply into a buffer held in a Ref, while launch passes a
 * receiver built by receiveAndDecode that feeds decoded values to a callback.
 */
package app.glyph.api

import app.group.EncodingService
import io.galrano.models.MessageFrame
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.logging.Logger
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GlyphClient {

    // glyph.api.host / glyph.api.scheme point the client at another server (tests, the stand-in in stubs/server).
    val host = System.getProperty("glyph.api.host", "api.service.example")
    val scheme = System.getProperty("glyph.api.scheme", "https")
    var handler: ((Int, String, Map<String, Any?>) -> Unit)? = null
    // Gives the Authorization header for a path (set by the sync GlyphClient).
    var tokenProvider: (suspend (String) -> String?)? = null

    // Doubles the buffer until it has room for need bytes, keeping what was written so far.
    fun ensureCapacity(need: Int, buf: ByteBuffer): ByteBuffer {
        // The caller must use the returned buffer, because when growth happens the buffer passed
        // in is left flipped and no longer holds the write position.
        var out = buf
        if (need >= out.remaining()) {
            // Example: a capacity of 16 with 10 bytes written leaves 6 remaining, so a need of 20
            // grows once to 32, copies the 10 bytes and leaves 22 free. A need equal to remaining
            // passes the outer check but never enters the loop.
            while (need > out.remaining()) {
                val grow = ByteBuffer.allocate(out.capacity() * 2).apply {
                    // Each replacement buffer is little-endian, whatever byte order the incoming
                    // buffer had.
                    order(ByteOrder.LITTLE_ENDIAN)
                }
                // flip limits the old buffer to the bytes written so far, so put copies exactly
                // those and leaves grow positioned right after them, ready for more writes.
                out.flip()
                grow.put(out)
                out = grow
            }
        }
        return out
    }

    suspend fun sendJsonDefault(
        path: String,
        method: String,
        params: Map<String, Any?>?,
        headers: Map<String, String>?,
        authorization: String? = null
    ): ByteBuffer = execute(
        path = path,
        method = method,
        body = null,
        params = params,
        headers = headers,
        contentType = "application/json",
        authorization = authorization
    )

    suspend fun <T> sendJson(
        clazz: Class<T>,
        path: String,
        obj: Any?,
        headers: Map<String, String>?,
        params: Map<String, Any?>? = null,
        authorization: String? = null,
        method: String = "POST"
    ): T {
        val codec = EncodingService.getInstance()
        // obj!! throws NullPointerException before any request is made when obj is null, unlike
        // the map helpers, which allow a missing body.
        val body = codec.encodeJson(obj!!)
        val out = execute(
            path = path,
            method = method,
            body = body,
            params = params,
            headers = headers,
            contentType = "application/json",
            authorization = authorization
        )
        return codec.decodeBsonBuffer(out, clazz) as T
    }

    suspend fun <T> sendMap(
        clazz: Class<T>,
        path: String,
        map: Map<String, Any?>?,
        headers: Map<String, String>?,
        params: Map<String, Any?>? = null,
        authorization: String? = null,
        method: String = "POST"
    ): T {
        val codec = EncodingService.getInstance()
        // A null map leaves body null, so the request is sent without encoding anything.
        val body = map?.let { codec.encodeMapJson(it) }
        val out = execute(
            path = path,
            method = method,
            body = body,
            params = params,
            headers = headers,
            contentType = "application/json",
            authorization = authorization
        )
        return codec.decodeBsonBuffer(out, clazz) as T
    }

    /**
     * Sends no body, headers or authorization value, and returns the raw reply buffer undecoded.
     */
    suspend fun delete(
        path: String,
        params: Map<String, Any?>? = null
    ): ByteBuffer = sendJsonDefault(
        path = path,
        method = "DELETE",
        params = params,
        headers = null,
        authorization = null
    )

    /**
     * Pure delegation: the payload goes to postMapAs with no headers or params, so the reply is
     * decoded with decodeJsonBuffer.
     */
    suspend fun <T> postAs(
        clazz: Class<T>,
        path: String,
        payload: Map<String, Any?>? = null,
        authorization: String? = null
    ): T = postMapAs(
        clazz = clazz,
        path = path,
        payload = payload,
        headers = null,
        params = null,
        authorization = authorization
    )

    suspend fun <T> postObject(
        clazz: Class<T>,
        path: String,
        obj: Any?,
        authorization: String? = null
    ): T = postObjectAs(
        clazz = clazz,
        path = path,
        obj = obj,
        headers = null,
        params = null,
        authorization = authorization
    )

    /**
     * The frame is BSON-encoded and posted without authorization; the caller gets the raw reply
     * buffer to decode.
     */
    suspend fun postFrame(path: String, frame: MessageFrame): ByteBuffer {
        val codec = EncodingService.getInstance()
        val bytes = codec.encodeBson(frame)
        return execute(
            path = path,
            method = "POST",
            body = bytes,
            params = null,
            headers = null,
            contentType = "application/bson",
            authorization = null
        )
    }

    suspend fun <T> postBson(
        clazz: Class<T>,
        path: String,
        obj: Any?,
        authorization: String? = null
    ): T = sendBson(
        clazz = clazz,
        path = path,
        obj = obj,
        headers = null,
        params = null,
        authorization = authorization,
        method = "POST"
    )

    /**
     * Headers and authorization are fixed to null here; call sendJson directly to supply them.
     */
    suspend fun <T> postJson(
        clazz: Class<T>,
        path: String,
        obj: Any?,
        params: Map<String, Any?>? = null
    ): T = sendJson(
        clazz = clazz,
        path = path,
        obj = obj,
        headers = null,
        params = params,
        authorization = null,
        method = "POST"
    )

    suspend fun postMap(
        path: String,
        payload: Map<String, Any?>? = null,
        params: Map<String, Any?>? = null
    ): ByteBuffer {
        val codec = EncodingService.getInstance()
        val body = payload?.let { codec.encodeMapJson(it) }
        return execute(
            path = path,
            method = "POST",
            body = body,
            headers = null,
            params = params,
            contentType = "application/json",
            authorization = null
        )
    }

    suspend fun <T> getJson(
        clazz: Class<T>,
        path: String,
        params: Map<String, Any?>?
    ): T {
        // Through sendJsonDefault the GET carries only the query params, never a body.
        val buf = sendJsonDefault(path, "GET", params, null, null)
        return EncodingService.getInstance().decodeJsonBuffer(buf, clazz) as T
    }

    suspend fun <T> getBinary(clazz: Class<T>, path: String): T {
        val buf = sendJsonDefault(path, "GET", null, null, null)
        return EncodingService.getInstance().decodeBsonBuffer(buf, clazz) as T
    }

    suspend fun <T> launch(
        clazz: Class<T>,
        path: String,
        params: Map<String, Any?>?,
        handle: suspend (T) -> Unit
    ) {
        // Unlike execute, no buffer is allocated here; the Ref starts empty and is handed to
        // receiveAndDecode along with this client, a counter starting at -1, the callback and the
        // target class.
        val cache = Ref.ObjectRef<ByteBuffer>()
        val out = receiveAndDecode(
            cache,
            this,
            Ref.IntRef().apply { element = -1 },
            handle,
            clazz
        )
        // The request goes out with no headers, authorization or body, and launch suspends until
        // executeRequest returns on the IO dispatcher.
        withContext(Dispatchers.IO) {
            executeRequest(
                this@GlyphClient,
                path,
                null,
                "GET",
                params,
                null,
                null,
                "application/json",
                out
            )
        }
    }

    suspend fun <T> postMapAs(
        clazz: Class<T>,
        path: String,
        payload: Map<String, Any?>?,
        headers: Map<String, String>?,
        params: Map<String, Any?>? = null,
        authorization: String? = null
    ): T {
        val codec = EncodingService.getInstance()
        // As with sendMap, a null payload sends the POST without a body.
        val body = payload?.let { codec.encodeMapJson(it) }
        val out = execute(
            path = path,
            method = "POST",
            body = body,
            params = params,
            headers = headers,
            contentType = "application/json",
            authorization = authorization
        )
        return codec.decodeJsonBuffer(out, clazz) as T
    }

    suspend fun <T> postObjectAs(
        clazz: Class<T>,
        path: String,
        obj: Any?,
        headers: Map<String, String>?,
        params: Map<String, Any?>? = null,
        authorization: String? = null
    ): T {
        val codec = EncodingService.getInstance()
        // Same non-null requirement as sendJson: a null obj fails here before anything is sent.
        val body = codec.encodeJson(obj!!)
        val out = execute(
            path = path,
            method = "POST",
            body = body,
            params = params,
            headers = headers,
            contentType = "application/json",
            authorization = authorization
        )
        return codec.decodeJsonBuffer(out, clazz) as T
    }

    suspend fun <T> sendBson(
        clazz: Class<T>,
        path: String,
        obj: Any?,
        headers: Map<String, String>?,
        params: Map<String, Any?>? = null,
        authorization: String? = null,
        method: String = "POST"
    ): T {
        val codec = EncodingService.getInstance()
        // The object is encoded to BSON and sent with the application/bson content type; method
        // defaults to POST but can be overridden.
        val body = codec.encodeBson(obj!!)
        val out = execute(
            path = path,
            method = method,
            body = body,
            params = params,
            headers = headers,
            contentType = "application/bson",
            authorization = authorization
        )
        return codec.decodeJsonBuffer(out, clazz) as T
    }

    suspend fun execute(
        path: String,
        method: String,
        body: ByteArray?,
        params: Map<String, Any?>?,
        headers: Map<String, String>?,
        contentType: String,
        authorization: String? = null
    ): ByteBuffer {
        val cache = Ref.ObjectRef<ByteBuffer>()
        // 1 shl 14 is 16384 bytes, the starting capacity for every execute call.
        cache.element = ByteBuffer.allocate(1 shl 14)
        // The receiver gets the Ref rather than the buffer, and the Ref is read again below, so
        // any buffer the receiver stores there is the one flipped and returned.
        val out = bufferReceiver(cache, this)
        // execute resumes only after executeRequest returns, so the flip below sees the full
        // response.
        withContext(Dispatchers.IO) {
            executeRequest(
                this@GlyphClient,
                path,
                headers,
                method,
                params,
                authorization,
                body,
                contentType,
                out
            )
        }
        // flip sets the limit to the bytes written and the position to 0, so decoders read only
        // the response. For example, a 300-byte reply gives limit 300 within the 16384-byte
        // capacity.
        cache.element.flip()
        return cache.element
    }

    companion object {
        val LOGGER: Logger = Logger.getLogger("glyph")
    }
}
