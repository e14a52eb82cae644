package g.a.a.network;

/**
 * A failed request as the callbacks see it: the text to show, the request id and the HTTP code.
 */
public class ApiError {
    public String errorMessage;
    public int statusCode;
    public int responseCode;
}
