package app.stream;

import java.util.Locale;

public class StreamInfo {

    public CameraCodec type;

    public String host;

    public int port;

    public String path;

    public String user;

    /**
     * The defaults never pass isComplete: the codec is Unknown, host and path are empty, and port
     * is -1.
     */
    public StreamInfo() {
        this.type = CameraCodec.Unknown;
        this.host = "";
        this.port = -1;
        this.path = "";
        this.user = "";
    }

    public StreamInfo(CameraCodec type, String host, int port, String path, String user) {
        this.type = type;
        this.host = host;
        this.port = port;
        this.path = path;
        this.user = user;
    }

    public static StreamInfo copyOf(StreamInfo source) {
        StreamInfo result = new StreamInfo();
        result.copyFrom(source);
        return result;
    }

    /**
     * Copies field by field. The String fields are immutable, so the two objects do not affect
     * each other afterward.
     */
    public void copyFrom(StreamInfo source) {
        this.type = source.type;
        this.host = source.host;
        this.port = source.port;
        this.path = source.path;
        this.user = source.user;
    }

    public boolean isComplete() {
        boolean codecKnown = this.type != CameraCodec.Unknown;
        // The user may be empty but not null. The port must be positive.
        boolean enoughParams = this.host != null && !this.host.isEmpty() && this.port > 0 && this.path != null && !this.path.isEmpty() && this.user != null;
        return codecKnown && enoughParams;
    }

    /**
     * Mutates this instance and returns it for chaining. It does not make a copy.
     */
    public StreamInfo withHost(String host) {
        this.host = host;
        return this;
    }

    public StreamInfo withPort(int port) {
        this.port = port;
        return this;
    }

    public String toAddress() {
        return String.format(Locale.US, "%s@%s:%d", this.path, this.host, this.port);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof StreamInfo)) return false;
        StreamInfo other = (StreamInfo) obj;
        if (this.port != other.port) { return false; }
        if (this.type != other.type) { return false; }
        if (!this.host.equals(other.host)) { return false; }
        if (!this.path.equals(other.path)) { return false; }
        return this.user.equals(other.user);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects produce equal hashes.
        int result = 0;
        result = result * 31 + (this.type != null ? this.type.hashCode() : 0);
        result = result * 31 + (this.host != null ? this.host.hashCode() : 0);
        result = result * 31 + this.port;
        result = result * 31 + (this.path != null ? this.path.hashCode() : 0);
        result = result * 31 + (this.user != null ? this.user.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "";
    }
}
