/*
 * Builds FirebaseUI AuthUI provider settings: one for email sign-in that allows new accounts and
 * does not ask for a name, and a Google provider with default settings. Each of the list helpers
 * wraps a single provider in a fixed-size list.
 */
package com.ixtaria.occm.ui.activities.camera;

import com.firebase.ui.auth.AuthUI;

import java.util.Arrays;
import java.util.List;

public class AuthProviders {


    /**
     * Arrays.asList gives a fixed-size list, so callers cannot add or remove providers.
     */
    public static List<AuthUI.IdpConfig> emailProviders() {
        return Arrays.asList(
                emailProvider()
        );
    }


    public static List<AuthUI.IdpConfig> googleProviders() {
        return Arrays.asList(
                googleProvider()
        );
    }




    public static AuthUI.IdpConfig emailProvider() {
        AuthUI.IdpConfig.EmailBuilder emailBuilder = new AuthUI.IdpConfig.EmailBuilder();

        // New users may register through this flow, and no display name is requested during it.
        emailBuilder.setAllowNewAccounts(true);
        emailBuilder.setRequireName(false);

        return emailBuilder.build();
    }


    public static AuthUI.IdpConfig googleProvider() {
        AuthUI.IdpConfig.GoogleBuilder googleBuilder = new AuthUI.IdpConfig.GoogleBuilder();

        return googleBuilder
                .build();
    }
}
