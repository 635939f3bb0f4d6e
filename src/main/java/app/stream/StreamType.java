/*
 * Enumerates three delivery kinds, None, Stream and HttpPush; the type has no behavior of its own.
 */
package app.stream;

public enum StreamType {
    None,
    Stream,
    HttpPush
}
