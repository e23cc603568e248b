/*
 * Converts GroupState values to and from JSON numbers for Gson, with codes 1, 20, 30 and 100 read
 * as active, frozen, archived and deleted. Write emits getState() of the value, or JSON null for a
 * null value.
 */
package app.json.adapters;

import app.net.serial.LogMessages;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.galrano.models.GroupState;

import java.io.IOException;

import com.google.gson.stream.JsonToken;

public final class GroupStateAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) {
        try {
            JsonToken token = reader.peek();
            if (token == JsonToken.NULL) {
                reader.nextNull();
                // A JSON null defaults to active, as does any unlisted code such as 5 below, so
                // read never returns null.
                return GroupState.active;
            }
            if (token != JsonToken.NUMBER) {
                throw new IOException("Unexpected JSON token parsing GroupState: ".concat(LogMessages.tokenName(token)));
            }
            // nextInt throws NumberFormatException for a number that is not an exact int, such as
            // 1.5.
            switch (reader.nextInt()) {
                case 1:
                    return GroupState.active;
                case 20:
                    return GroupState.frozen;
                case 30:
                    return GroupState.archived;
                case 100:
                    return GroupState.deleted;
                default:
                    return GroupState.active;
            }
        } catch (Throwable thrown) {
            // The caught IOException or parse error is rethrown unchecked with its type kept,
            // since read declares no checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        GroupState state = (GroupState) value;
        if (state == null) {
            out.nullValue();
        } else {
            out.value(state.getState());
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
