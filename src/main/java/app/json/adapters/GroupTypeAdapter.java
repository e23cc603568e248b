/*
 * Converts GroupType values to and from JSON strings for Gson. Read accepts the short and long
 * spellings pub/public and pri/private, plus dm. Write emits getGrouptype() of the value, or JSON
 * null for a null value.
 */
package app.json.adapters;

import app.net.serial.LogMessages;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.galrano.models.GroupType;

import java.io.IOException;

import com.google.gson.stream.JsonToken;

public final class GroupTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) {
        try {
            JsonToken token = reader.peek();
            // A JSON null reads as unknown rather than null.
            if (token == JsonToken.NULL) {
                reader.nextNull();
                return GroupType.unknown;
            }
            if (token != JsonToken.STRING) {
                throw new IOException("Unexpected JSON token parsing GroupType: ".concat(LogMessages.tokenName(token)));
            }
            String text = reader.nextString();
            if (text != null) {
                // Matching is exact and case-sensitive, so "Public" or " pub" fall to the default
                // and end as unknown.
                switch (text) {
                    case "pub":
                    case "public":
                        return GroupType.pub;
                    case "pri":
                    case "private":
                        return GroupType.pri;
                    case "dm":
                        return GroupType.dm;
                    default:
                        break;
                }
            }
            return GroupType.unknown;
        } catch (Throwable thrown) {
            // Rethrows the IOException or any parse error unchecked with its type unchanged,
            // because read declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        GroupType type = (GroupType) value;
        if (type == null) {
            out.nullValue();
        } else {
            out.value(type.getGrouptype());
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
