package unnamed;

/**
 * Keeps a value to the printable ASCII that a User-Agent header takes; the characters that
 * delimit its parts and any others become '_'.
 */
public final class UserAgentSanitizer {
    public static String sanitize(String value) {
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            builder.append(c < 0x20 || c > 0x7e || c == ';' || c == '(' || c == ')' ? '_' : c);
        }
        return builder.toString();
    }
}
