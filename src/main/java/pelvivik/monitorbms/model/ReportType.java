/*
 * Integer codes telling photo reports (0) from audit reports (1).
 */
package pelvivik.monitorbms.model;

@SuppressWarnings("unused")
public class ReportType {

    public static final int PHOTO = 0;
    public static final int AUDIT = 1;

}
