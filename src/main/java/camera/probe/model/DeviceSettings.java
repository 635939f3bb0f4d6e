/*
 * Holds 35 string settings: settingA through settingZ plus extraA through extraI. It is the record
 * that getMotionDetectConfig1 returns and setMotionDetectConfig1 takes. It mirrors BasicSettings,
 * which has 23 fields, with the same isFlagOff and copy helpers. A caller can copy a fetched
 * record, edit the copy and send it back while keeping the original. Any field may be null.
 */
package camera.probe.model;

public class DeviceSettings {
    public String settingA;
    public String settingB;
    public String settingC;
    public String settingD;
    public String settingE;
    public String settingF;
    public String settingG;
    public String settingH;
    public String settingI;
    public String settingJ;
    public String settingK;
    public String settingL;
    public String settingM;
    public String settingN;
    public String settingO;
    public String settingP;
    public String settingQ;
    public String settingR;
    public String settingS;
    public String settingT;
    public String settingU;
    public String settingV;
    public String settingW;
    public String settingX;
    public String settingY;
    public String settingZ;
    public String extraA;
    public String extraB;
    public String extraC;
    public String extraD;
    public String extraE;
    public String extraF;
    public String extraG;
    public String extraH;
    public String extraI;

    // True when the first setting is "0"
    public static boolean isFlagOff(DeviceSettings ds) {
        // Returns false for a null record or null settingA, and true only for the exact string
        // "0". For example, "0" gives true, while "false" or "0 " gives false.
        if ((ds == null) || (ds.settingA == null)) return false;
        return ds.settingA.equals("0");
    }

    /**
     * Duplicates all 35 references, including the nine extra fields. Reassigning a field on the
     * result leaves src unchanged. Passing null throws NullPointerException at the first field
     * read.
     */
    public static DeviceSettings copy(DeviceSettings src) {
        DeviceSettings dest = new DeviceSettings();

        dest.settingA = src.settingA;
        dest.settingB = src.settingB;
        dest.settingC = src.settingC;
        dest.settingD = src.settingD;
        dest.settingE = src.settingE;
        dest.settingF = src.settingF;
        dest.settingG = src.settingG;
        dest.settingH = src.settingH;
        dest.settingI = src.settingI;
        dest.settingJ = src.settingJ;
        dest.settingK = src.settingK;
        dest.settingL = src.settingL;
        dest.settingM = src.settingM;
        dest.settingN = src.settingN;
        dest.settingO = src.settingO;
        dest.settingP = src.settingP;
        dest.settingQ = src.settingQ;
        dest.settingR = src.settingR;
        dest.settingS = src.settingS;

        dest.settingT = src.settingT;
        dest.settingU = src.settingU;
        dest.settingV = src.settingV;
        dest.settingW = src.settingW;
        dest.settingX = src.settingX;
        dest.settingY = src.settingY;
        dest.settingZ = src.settingZ;

        // The extra fields are copied as well; without these lines a round trip would send them
        // back null.
        dest.extraA = src.extraA;
        dest.extraB = src.extraB;
        dest.extraC = src.extraC;
        dest.extraD = src.extraD;
        dest.extraE = src.extraE;
        dest.extraF = src.extraF;
        dest.extraG = src.extraG;
        dest.extraH = src.extraH;
        dest.extraI = src.extraI;

        return dest;
    }
}
