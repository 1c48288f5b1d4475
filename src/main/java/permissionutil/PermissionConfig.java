package permissionutil;

public class PermissionConfig {
    /**
     * Whether every permission counts as granted without asking (GrantAllPermission). Nothing in
     * this program turns it on.
     */
    public static boolean isGrantAll() {
        // Always false, so every permission goes through the normal check.
        return false;
    }
}
