/*
 * Unchecked exception for failed resource operations; the second constructor also keeps the
 * underlying error as its cause.
 */
package ru.cyvovex.slauncher.resources.exception;

/**
 * Unchecked failure of a resource operation.
 */
public class ResourceException extends RuntimeException {
    public ResourceException(String message) {
        super(message);
    }

    public ResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
