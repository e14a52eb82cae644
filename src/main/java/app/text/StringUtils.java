package app.text;

/**
 * String building helpers for request URLs and form values.
 */
public class StringUtils {

    /**
     * Appends base and endpoint to sb and returns the whole text, e.g. "https://host/api/" and
     * "list.php" give "https://host/api/list.php" on an empty builder.
     */
    public static String buildUrl(StringBuilder sb, String base, String endpoint) {
        sb.append(base);
        sb.append(endpoint);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder().append(s);
    }
}
