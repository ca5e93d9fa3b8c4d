/* Stand-in for a Graph error. */
package com.facebook;

public class FacebookRequestError {
    private final int _httpStatus;
    private final int _errorCode;
    private final String _errorMessage;

    public FacebookRequestError(int httpStatus, int errorCode, String errorMessage) {
        _httpStatus = httpStatus;
        _errorCode = errorCode;
        _errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // Leaves out the subErrorCode and errorType that Facebook's toString also lists.
        return "{HttpStatus: " + _httpStatus + ", errorCode: " + _errorCode + ", errorMessage: " + _errorMessage + "}";
    }
}
