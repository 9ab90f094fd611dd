/*
 * Stand-in for PermissionsDispatcher's PermissionRequest, under the obfuscated name that the app
 * imports (c.a.a_2): a pending permission request that the user lets go on or cancels.
 */
package c.a;

public interface a_2 {

    /** Proceeds: asks the system for the permissions. */
    void a();

    /** Cancels the request. */
    void b();
}
