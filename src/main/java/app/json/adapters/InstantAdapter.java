/*
 * Converts Instant values to and from ISO-8601 offset date-time strings for Gson. Read accepts any
 * offset and converts it to the absolute instant, so a time of 10:00+02:00 yields the same Instant
 * as 08:00Z. Write always renders in UTC, which the formatter prints with the offset Z.
 */
package app.json.adapters;

import app.net.serial.LogMessages;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import com.google.gson.stream.JsonToken;

public final class InstantAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) {
        try {
            JsonToken token = reader.peek();
            if (token == JsonToken.NULL) {
                reader.nextNull();
                // A JSON null reads as the epoch instant (millisecond 0), not as null.
                return Instant.ofEpochMilli(0L);
            }
            if (token != JsonToken.STRING) {
                throw new IOException("Unexpected JSON token parsing time value: ".concat(LogMessages.tokenName(token)));
            }
            // A string without an offset, or one that is otherwise malformed, makes parse throw
            // DateTimeParseException, which reaches the caller through sneakyThrow.
            return ZonedDateTime.parse(reader.nextString(), DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        Instant instant = (Instant) value;
        if (instant == null) {
            out.nullValue();
        } else {
            out.value(ZonedDateTime.ofInstant(instant, ZoneId.of("UTC")).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
