package camera.probe.model;

/**
 * An HD camera's SMTP settings as getSMTPConfig reports them and setSMTPConfig and smtpTest send them; result is the reply's result code.
 */
public class AudioConfig {
    public String result;
    public String isEnable;
    public String server;
    public String port;
    public String isNeedAuth;
    public String tls;
    public String user;
    public String password;
    public String sender;
    public String receiver;
}
