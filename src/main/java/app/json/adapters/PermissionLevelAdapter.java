/*
 * Converts PermissionLevel values to and from JSON integers for Gson. Read uses codes 0 to 7, and
 * write emits getLevel() of the value, or JSON null for a null value. Codes 1, 2, 3, 4 and 7
 * select read, write, rw, admin and arw.
 */
package app.json.adapters;

import app.net.serial.LogMessages;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.galrano.models.PermissionLevel;

import java.io.IOException;

import com.google.gson.stream.JsonToken;

public final class PermissionLevelAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) {
        try {
            JsonToken token = reader.peek();
            if (token == JsonToken.NULL) {
                reader.nextNull();
                // JSON null reads as none, the same result as codes 0, 5 and 6 and any code
                // outside 0 to 7.
                return PermissionLevel.none;
            }
            if (token != JsonToken.NUMBER) {
                throw new IOException("Unexpected JSON token parsing PermissionLevel: ".concat(LogMessages.tokenName(token)));
            }
            switch (reader.nextInt()) {
                case 0:
                    return PermissionLevel.none;
                case 1:
                    return PermissionLevel.read;
                case 2:
                    return PermissionLevel.write;
                case 3:
                    return PermissionLevel.rw;
                case 4:
                    return PermissionLevel.admin;
                // Codes 5 and 6 are listed but map to none, so a payload carrying 5 gets no
                // permissions.
                case 5:
                    return PermissionLevel.none;
                case 6:
                    return PermissionLevel.none;
                case 7:
                    return PermissionLevel.arw;
                default:
                    return PermissionLevel.none;
            }
        } catch (Throwable thrown) {
            // The token-type IOException, or a NumberFormatException from a non-int number, is
            // rethrown unchecked with its type kept.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        PermissionLevel level = (PermissionLevel) value;
        if (level == null) {
            out.nullValue();
        } else {
            out.value(level.getLevel());
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
