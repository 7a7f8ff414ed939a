/*
 * Defines one status value, for a response found invalid.
 */
package architecture.app.com.apparchitecture.utils;

public enum ResponseStatus {
    InvalidResponse
}
