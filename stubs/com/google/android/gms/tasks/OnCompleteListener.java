// Stand-in for Google Play services' OnCompleteListener (not served by the registries here).
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
