/*
 * Holds one camera's connection details as public mutable fields: codec, host, port, user and
 * password. Callers fill it through a constructor or the with-setters, duplicate it with copyOf or
 * copyFrom, and check it with isComplete. equals and hashCode cover all five fields, so an
 * instance used as a map key must not be changed while it is stored.
 */
package app.stream;

import java.util.Locale;

public class StreamInfo {

    public CameraCodec type;

    public String host;

    public int port;

    public String user;

    public String password;

    /**
     * The defaults never pass isComplete: the codec is Unknown, host and user are empty, and port
     * is -1.
     */
    public StreamInfo() {
        this.type = CameraCodec.Unknown;
        this.host = "";
        this.port = -1;
        this.user = "";
        this.password = "";
    }

    /**
     * Stores the arguments as given without checks; isComplete is where validity is tested.
     */
    public StreamInfo(CameraCodec type, String host, int port, String user, String password) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;
    }

    public static StreamInfo copyOf(StreamInfo source) {
        StreamInfo result = new StreamInfo();
        result.copyFrom(source);
        return result;
    }

    /**
     * Assigns each field from source, which must be non-null; string fields end up shared with the
     * source.
     */
    public void copyFrom(StreamInfo source) {
        this.type = source.type;
        this.host = source.host;
        this.port = source.port;
        this.user = source.user;
        this.password = source.password;
    }

    public boolean isComplete() {
        boolean codecKnown = this.type != CameraCodec.Unknown;
        // The password may be empty but not null. The port must be positive.
        boolean enoughParams = this.host != null && !this.host.isEmpty() && this.port > 0 && this.user != null && !this.user.isEmpty() && this.password != null;
        return codecKnown && enoughParams;
    }

    /**
     * Changes this instance and returns it for chaining; it does not make a new object.
     */
    public StreamInfo withHost(String host) {
        this.host = host;
        return this;
    }

    public StreamInfo withPort(int port) {
        this.port = port;
        return this;
    }

    /**
     * For user admin, host cam and port 88, the result is admin@cam:88.
     */
    public String toAddress() {
        return String.format(Locale.US, "%s@%s:%d", this.user, this.host, this.port);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StreamInfo)) return false;
        StreamInfo other = (StreamInfo) obj;
        if (this.port != other.port) { return false; }
        if (this.type != other.type) { return false; }
        // equals calls methods on this instance's host, user and password, so those must be
        // non-null, while hashCode accepts null fields.
        if (!this.host.equals(other.host)) { return false; }
        if (!this.user.equals(other.user)) { return false; }
        return this.password.equals(other.password);
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = result * 31 + (this.type != null ? this.type.hashCode() : 0);
        result = result * 31 + (this.host != null ? this.host.hashCode() : 0);
        result = result * 31 + this.port;
        result = result * 31 + (this.user != null ? this.user.hashCode() : 0);
        result = result * 31 + (this.password != null ? this.password.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "";
    }
}
