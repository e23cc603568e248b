package app.net.serial;

import com.google.gson.stream.JsonToken;

/**
 * String helpers shared by the codecs, adapters and models for messages and toString.
 */
public final class LogMessages {
    /**
     * This class holds static helpers only and is never instantiated.
     */
    private LogMessages() {
    }

    public static String join(String a, String b) {
        return a + b;
    }

    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * The builder is changed, and its whole content is returned, including what it held before.
     */
    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    /**
     * This gives the enum constant's name, such as "BEGIN_OBJECT".
     */
    public static String tokenName(JsonToken token) {
        return token.name();
    }
}
