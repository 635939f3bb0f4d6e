/*
 * Holds exactly four stream profiles, each created up front with Unknown resolution and codec and
 * zero frame and bit rates, so callers can index 0 to 3 without null checks.
 */
package app.camera.model;

public class ProfileSet {
    /**
     * An inner, non-static class, so each Profile needs an enclosing ProfileSet instance to be
     * created.
     */
    public class Profile {
        public Resolution resolution;
        public FileSize codec;
        public int frameRate;
        public int bitRate;

        public Profile() {
            resolution = Resolution.Unknown;
            codec = FileSize.Unknown;
        }
    }

    public Profile[] profiles;

    public ProfileSet() {
        profiles = null;
        profiles = new Profile[4];
        profiles[0] = new Profile();
        profiles[1] = new Profile();
        profiles[2] = new Profile();
        profiles[3] = new Profile();
    }
}
