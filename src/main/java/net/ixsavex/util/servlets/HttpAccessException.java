package net.ixsavex.util.servlets;

/**
 * Ends a request with an HTTP error status (403, 404 or 500).
 */
public class HttpAccessException extends RuntimeException {

    private final int httpType;

    public HttpAccessException(int httpType, String message) {
        super(message);
        this.httpType = httpType;
    }

    public int getHttpType() {
        return httpType;
    }

}
