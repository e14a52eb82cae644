package common.net.errors;

import g.a.a.network.ApiError;

/**
 * Builds the ApiError handed to a request's callback; the cause's message is the default text.
 */
public class ApiErrors {
    public static ApiError create(Throwable cause) {
        ApiError error = new ApiError();
        if (cause != null) {
            error.errorMessage = cause.getMessage();
        }
        return error;
    }
}
