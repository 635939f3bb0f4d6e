package camera.ptz.model;

/**
 * An MPEG camera's mail settings as set_mail.cgi sends them.
 */
public class NetworkSettings {
    public String host;
    public String username;
    public String password;
    public String sender;
    public String recipient;
    public String subject;
    public String port;
    public String certificate;
    public String signature;
    public String flag;
}
