package com.ixtaria.occm.core.data.runtime.new_pojos;

/**
 * A camera's user name and password. A user name is required; the password may be empty, as on
 * cameras still at their factory settings. toString leaves the password out.
 */
public class Credentials {
    public String user;
    public String password;

    public Credentials() {
        this("", "");
    }

    public Credentials(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public boolean isValid() {
        return user != null && !user.isEmpty() && password != null;
    }

    public static boolean isNotNullAndIsValid(Credentials credentials) {
        return credentials != null && credentials.isValid();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Credentials)) return false;
        Credentials that = (Credentials) o;
        return (user == null ? that.user == null : user.equals(that.user))
                && (password == null ? that.password == null : password.equals(that.password));
    }

    @Override
    public int hashCode() {
        return 31 * (user != null ? user.hashCode() : 0) + (password != null ? password.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "user=" + user + ", password=" + (password == null || password.isEmpty() ? "(empty)" : "***");
    }
}
