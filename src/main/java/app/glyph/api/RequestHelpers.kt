package app.glyph.api

import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref

// The request helpers that GlyphClient calls.

/** One HTTP call; authorization (a per-call token, e.g. createUser's invite token) is its Authorization header. */
internal suspend fun executeRequest(
    client: GlyphClient,
    path: String,
    headers: Map<String, String>?,
    method: String,
    params: Map<String, Any?>?,
    authorization: String?,
    body: ByteArray?,
    contentType: String,
    consumer: suspend (ByteBuffer) -> Unit
) = StreamingHttpRequest(
    client, path, params, method,
    headers, authorization, body, contentType, consumer
).execute()

/** Appends each chunk to the buffer in cache, growing it (ChunkedUploaderWriteChunk). */
@Suppress("UNCHECKED_CAST")
internal fun bufferReceiver(cache: Ref.ObjectRef<ByteBuffer>, client: GlyphClient): suspend (ByteBuffer) -> Unit =
    ChunkedUploaderWriteChunk(cache, client, null) as suspend (ByteBuffer) -> Unit

/** Splits the stream into frames and hands each decoded one to handle (FrameDecoder). */
@Suppress("UNCHECKED_CAST")
internal fun <T> receiveAndDecode(
    cache: Ref.ObjectRef<ByteBuffer>,
    client: GlyphClient,
    frameHeader: Ref.IntRef,
    handle: suspend (T) -> Unit,
    clazz: Class<T>
): suspend (ByteBuffer) -> Unit =
    FrameDecoder(cache as Ref.ObjectRef<ByteBuffer?>, client, frameHeader, handle as suspend (Any) -> Unit, clazz)::decode
