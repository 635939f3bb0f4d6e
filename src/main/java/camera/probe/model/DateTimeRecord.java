package camera.probe.model;

/**
 * An HD camera's clock settings as getSystemTime reports them and setSystemTime sends them.
 */
public class DateTimeRecord {
    public String result;
    public String timeSource;
    public String ntpServer;
    public String dateFormat;
    public String timeFormat;
    public String timeZone;
    public String year;
    public String month;
    public String day;
    public String hour;
    public String minute;
    public String sec;
}
