// Stand-in for EasyPermissions 0.x: only 3.0.0 is served, and it lacks the 0.x API that the app calls.
package pub.devrel.easypermissions;

public class AppSettingsDialog {
    /** Request code of the app settings screen that a permanently denied permission leads to. */
    public static final int DEFAULT_SETTINGS_REQ_CODE = 16061;
}
