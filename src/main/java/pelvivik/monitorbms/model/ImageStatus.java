/*
 * Integer codes recording whether an image was sent: 0 no, 1 yes.
 */
package pelvivik.monitorbms.model;

public class ImageStatus {

    public static final int IMAGE_NOT_SENT = 0;
    public static final int IMAGE_SENT = 1;

}
