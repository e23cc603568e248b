/*
 * Converts MemberType values to and from JSON strings for Gson. Read maps the exact codes guest,
 * assoc and paid to their entries, and maps anything else, or JSON null, to unknown. Write emits
 * name() of the value, or JSON null for a null value.
 */
package app.json.adapters;

import app.net.serial.LogMessages;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.galrano.models.MemberType;

import java.io.IOException;

import com.google.gson.stream.JsonToken;

public final class MemberTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) {
        try {
            JsonToken token = reader.peek();
            if (token == JsonToken.NULL) {
                reader.nextNull();
                return MemberType.unknown;
            }
            if (token != JsonToken.STRING) {
                // Numbers, booleans and containers are rejected here with an IOException naming
                // the token, instead of being read as unknown.
                throw new IOException("Unexpected JSON token parsing MemberType: ".concat(LogMessages.tokenName(token)));
            }
            String text = reader.nextString();
            if (text != null) {
                switch (text) {
                    case "guest":
                        return MemberType.guest;
                    case "assoc":
                        return MemberType.assoc;
                    case "paid":
                        return MemberType.paid;
                    default:
                        break;
                }
            }
            return MemberType.unknown;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        MemberType type = (MemberType) value;
        if (type == null) {
            out.nullValue();
        } else {
            // Write uses name() while read matches fixed literals, so only values whose name()
            // equals one of those literals read back as the same entry.
            out.value(type.name());
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
