/*
 * Stand-in for the host container's SDK exception (the container is not part of this build).
 */
package com.alnovio.cooperation.container.exception;

public class SDKException extends RuntimeException {
    public SDKException(String message) {
        super(message);
    }

    public SDKException(String message, Throwable cause) {
        super(message, cause);
    }
}
