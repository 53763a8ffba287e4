/*
 * Holds a name, code and kind for a device, with no setters; only the code getter is visible
 * outside the package.
 */
package pelvivik.monitorbms.activities.point.new_device;

public class Device {
    private String name;
    private String code;
    private String kind;

    Device(String name, String code, String kind) {
        this.name = name;
        this.code = code;
        this.kind = kind;
    }

    String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    String getKind() {
        return kind;
    }
}
