/*
 * Holds 23 string settings, settingA through settingW, and is the record that
 * getMotionDetectConfig returns and setMotionDetectConfig takes. isFlagOff tests settingA alone.
 * copy makes an independent record from a fetched one, so fields can be changed without touching
 * the original. Any field may be null.
 */
package camera.probe.model;

public class BasicSettings {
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

    // True when the first setting is "0"
    public static boolean isFlagOff(BasicSettings ds) {
        // A null record or a null settingA returns false, so "off" means exactly the string "0".
        // For example, "00", " 0" or "" all return false.
        if ((ds == null) || (ds.settingA == null)) return false;
        return ds.settingA.equals("0");
    }

    /**
     * Copies all 23 references field by field. Strings are immutable, so reassigning a field on
     * the copy never changes src. A null src throws NullPointerException on the first read.
     */
    public static BasicSettings copy(BasicSettings src) {
        BasicSettings dest = new BasicSettings();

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

        return dest;
    }
}
