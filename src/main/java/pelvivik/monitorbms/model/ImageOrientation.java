/*
 * Integer codes for image orientation: 0 horizontal, 1 vertical.
 */
package pelvivik.monitorbms.model;

@SuppressWarnings("unused")
public class ImageOrientation {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

}
