// Stand-in for Firebase's FirebaseOptions (not served by the registries here).
package com.google.firebase;

public class FirebaseOptions {
    private final String projectId;

    FirebaseOptions(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectId() {
        return projectId;
    }
}
