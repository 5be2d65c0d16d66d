/*
 * Callback contract reporting one of three permission-request outcomes to its implementer.
 */
package nk.bluefroglibrary.utils;

public interface PermissionResult {
    void permissionGranted();

    void permissionDenied();

    void permissionForeverDenied();
}
