/*
 * Converts MemberRole values to and from JSON strings for Gson. Read knows the codes guest, user,
 * adm, mgr and temp, and the last three map to admin, manager and temp. Write emits getRole() of
 * the value, or JSON null for a null value.
 */
package app.json.adapters;

import app.net.serial.LogMessages;

import com.google.gson.TypeAdapter;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.galrano.models.MemberRole;

import java.io.IOException;

import com.google.gson.stream.JsonToken;

public final class MemberRoleAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonReader reader) {
        try {
            JsonToken token = reader.peek();
            if (token == JsonToken.NULL) {
                reader.nextNull();
                // JSON null reads as unknown, so callers get a non-null role either way.
                return MemberRole.unknown;
            }
            if (token != JsonToken.STRING) {
                throw new IOException("Unexpected JSON token parsing MemberRole: ".concat(LogMessages.tokenName(token)));
            }
            String text = reader.nextString();
            if (text != null) {
                // The match is exact and case-sensitive: "admin" or "ADM" are not codes here and
                // end as unknown after the switch.
                switch (text) {
                    case "guest":
                        return MemberRole.guest;
                    case "user":
                        return MemberRole.user;
                    case "adm":
                        return MemberRole.admin;
                    case "mgr":
                        return MemberRole.manager;
                    case "temp":
                        return MemberRole.temp;
                    default:
                        break;
                }
            }
            return MemberRole.unknown;
        } catch (Throwable thrown) {
            // read declares no checked exceptions, so the IOException from a wrong token type
            // leaves here unchecked with its type kept.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void write(JsonWriter out, Object value) throws IOException {
        MemberRole role = (MemberRole) value;
        if (role == null) {
            out.nullValue();
        } else {
            out.value(role.getRole());
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
