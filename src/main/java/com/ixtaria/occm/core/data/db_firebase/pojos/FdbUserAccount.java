package com.ixtaria.occm.core.data.db_firebase.pojos;

/**
 * The signed-in user's account record, stored under account.
 */
public class FdbUserAccount {
    public String uid;
    public String email;
    public String displayName;

    public FdbUserAccount() {
    }

    public FdbUserAccount(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "uid=" + uid + ", email=" + email + ", displayName=" + displayName;
    }
}
