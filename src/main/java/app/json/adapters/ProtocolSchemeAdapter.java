package app.json.adapters;

import app.net.serial.LogMessages;

import gson.TypeAdapter;

import gsonstream.JsonReader;
import gsonstream.JsonWriter;

import io.galrano.models.ProtocolScheme;

import java.io.IOException;

import util.JsonTokenCheck;

/**
 * Maps ProtocolScheme to and from a JSON number. Null and every number except 20 read as mls10.
 */
public final class ProtocolSchemeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) {
        try {
            int token = reader.peek();
            // token 9: null, token 7: number
            if (JsonTokenCheck.matches(token, 9)) {
                return ProtocolScheme.mls10;
            }
            if (!JsonTokenCheck.matches(token, 7)) {
                // Tokens that aren't numbers abort with an IOException, whereas unknown numbers
                // fall back to mls10 without any error.
                throw new IOException("Unexpected JSON token parsing ProtocolScheme: ".concat(LogMessages.tokenName(token)));
            }
            switch (reader.nextInt()) {
                case 10:
                    return ProtocolScheme.mls10;
                case 20:
                    return ProtocolScheme.mlsSharedSecret;
                default:
                    return ProtocolScheme.mls10;
            }
        } catch (Throwable thrown) {
            // Rethrown unchanged even though read declares no checked exception.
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
