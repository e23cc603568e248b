/*
 * Converts ProtocolScheme values to and from JSON integers for Gson: 10 reads as mls10 and 20 as
 * mlsSharedSecret. Write emits getScheme() of the value, or JSON null for a null value.
 */
package app.json.adapters;

import app.net.serial.LogMessages;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.galrano.models.ProtocolScheme;

import java.io.IOException;

import com.google.gson.stream.JsonToken;

public final class ProtocolSchemeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) {
        try {
            JsonToken token = reader.peek();
            if (token == JsonToken.NULL) {
                reader.nextNull();
                // JSON null and any code other than 20, such as 0 or 11, fall back to mls10, so
                // read never yields null.
                return ProtocolScheme.mls10;
            }
            if (token != JsonToken.NUMBER) {
                throw new IOException("Unexpected JSON token parsing ProtocolScheme: ".concat(LogMessages.tokenName(token)));
            }
            // nextInt throws NumberFormatException for a number that is not an exact int, and
            // sneakyThrow passes it on unchanged.
            switch (reader.nextInt()) {
                case 10:
                    return ProtocolScheme.mls10;
                case 20:
                    return ProtocolScheme.mlsSharedSecret;
                default:
                    return ProtocolScheme.mls10;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        ProtocolScheme scheme = (ProtocolScheme) value;
        if (scheme == null) {
            out.nullValue();
        } else {
            out.value(scheme.getScheme());
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
