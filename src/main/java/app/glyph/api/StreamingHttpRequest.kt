/*
 * Sends one HTTP request built from the client's scheme, host, the path and an optional query, and
 * passes the response body to a suspend consumer chunk by chunk. Authorization comes from the
 * explicit value, else from the client's token provider for the path. A 404 becomes a
 * GlyphException naming the path; any other status of 400 or more is read as a JSON GlyphError.
 * The connection is disconnected on every exit.
 */
package app.glyph.api

import app.group.EncodingService
import io.galrano.models.GlyphError
import io.galrano.models.GlyphErrorCode
import io.galrano.models.GlyphException
import java.io.BufferedInputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.Channels

internal class StreamingHttpRequest(
    private val client: GlyphClient,
    private val path: String,
    private val query: Map<String, Any?>?,
    private val method: String,
    private val headers: Map<String, String>?,
    private val authorization: String?,
    private val body: ByteArray?,
    private val contentType: String?,
    private val consumer: suspend (ByteBuffer) -> Unit

) {
    suspend fun execute() {
        var url = "${client.scheme}://${client.host}${path}"

        query?.takeIf { it.isNotEmpty() }?.let {
            // Only values are URL-encoded, via toString, so a null value is sent as the text null.
            url += "?" + it.entries.joinToString("&") { (k, v) -> "$k=${URLEncoder.encode(v.toString(), "UTF-8")}" }
            GlyphClient.LOGGER.info("url: $url")

        } ?: GlyphClient.LOGGER.info("url: $url")


        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.apply {
                requestMethod = method
                headers?.forEach { key, value ->
                    setRequestProperty(key, value)
                }

                // Add auth header
                val auth = authorization ?: client.tokenProvider?.invoke(path)
                if (auth != null)
                    setRequestProperty("Authorization", auth)
            }

            if (body != null) {
                conn.apply {
                    // Content-Type is set only when a body is sent.
                    setRequestProperty("Content-Type", this@StreamingHttpRequest.contentType)
                    doOutput = true
                    outputStream.write(
                        body
                    )
                    outputStream.flush()
                }
            }

            val i = conn.responseCode
            if (i >= 400) {


                if (i == 404)
                    throw GlyphException("Path Not found: $path", statusCode = i)

                // If the error body cannot be decoded, the failure is logged and a basic
                // GlyphException with the status code is thrown instead.
                val errorResponse = try {
                    conn.errorStream.use { it.decodeError(i) }
                } catch (e: Exception) {
                    GlyphClient.LOGGER.severe("Error decoding $e")
                    throw GlyphException(
                        code = GlyphErrorCode.basic,
                        message = "Error from server, code: $i",
                        statusCode = i
                    )

                }

                throw GlyphException(errorResponse)
            }

            conn.inputStream.use { rawStream ->
                val stream = (rawStream as? BufferedInputStream) ?: BufferedInputStream(rawStream, 8192)
                val buffer = ByteBuffer.allocateDirect(16384)
                // Little-endian order makes the consumer's getInt calls, such as reading a 4-byte
                // length prefix, use little-endian byte order.
                buffer.order(ByteOrder.LITTLE_ENDIAN)

                val channel = Channels.newChannel(stream)
                var bytesRead = channel.read(buffer)

                // The channel returns -1 only at end of stream, so a read of 0 bytes still loops.
                while (bytesRead >= 0) {
                    buffer.flip() // buffer -> readable
                    // The consumer gets the buffer in read mode. Whatever it leaves unread is
                    // moved to the front by compact and comes first in the next call. For example,
                    // if 10 bytes are left, the next read can add up to 16374.
                    consumer(buffer)

                    // After consumer has read, compact to preserve leftover
                    buffer.compact()

                    bytesRead = channel.read(buffer)
                }
            }
        } finally {
            // This also runs when the consumer or the error path throws.
            conn.disconnect()
        }
    }

    private fun InputStream.decodeError(status: Int): GlyphError {


        // Read the error body into a fixed-size buffer
        val stream = (this as? BufferedInputStream) ?: BufferedInputStream(this, 8192)
        val buffer = ByteBuffer.allocateDirect(8192)
        val channel = Channels.newChannel(stream)

        // Reads until the buffer is full or the stream ends, so only the first 8192 bytes of an
        // error body are decoded.
        while (buffer.hasRemaining() && channel.read(buffer) >= 0) {

        }
        buffer.flip()

        return (EncodingService.getInstance().decodeJsonBuffer(
            buffer,
            GlyphError::class.java
        ) as GlyphError).apply {
            statusCode = status
        }

    }

}
