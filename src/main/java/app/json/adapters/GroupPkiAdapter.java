/*
 * Converts GroupPKI values to and from JSON numbers for Gson. Read maps 1 and 2 to p256 and
 * crystals, and write emits getPki() of the value. A JSON null or any other integer reads as
 * unknown rather than null, while writing a null value emits JSON null.
 */
package app.json.adapters;

import app.net.serial.LogMessages;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.galrano.models.GroupPKI;

import java.io.IOException;

import com.google.gson.stream.JsonToken;

public final class GroupPkiAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) {
        try {
            JsonToken token = reader.peek();
            if (token == JsonToken.NULL) {
                reader.nextNull();
                return GroupPKI.unknown;
            }
            // Strings, booleans and containers are rejected with an IOException that names the
            // token. A fractional number passes this check but makes nextInt throw
            // NumberFormatException.
            if (token != JsonToken.NUMBER) {
                throw new IOException("Unexpected JSON token parsing GroupPKI: ".concat(LogMessages.tokenName(token)));
            }
            switch (reader.nextInt()) {
                case 1:
                    return GroupPKI.p256;
                case 2:
                    return GroupPKI.crystals;
                default:
                    return GroupPKI.unknown;
            }
        } catch (Throwable thrown) {
            // read does not declare IOException, so every failure leaves through this unchecked
            // rethrow and keeps its original type.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        GroupPKI pki = (GroupPKI) value;
        if (pki == null) {
            out.nullValue();
        } else {
            out.value(pki.getPki());
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
