/*
 * Integer codes for a report's upload state, plus the drawable shown for each state.
 */
package pelvivik.monitorbms.model;

import pelvivik.monitorbms.R;

@SuppressWarnings("unused")
public class ReportUploadState {

    public static final int REPORT_NEW = 0;
    public static final int REPORT_NOT_UPLOADED = 1;
    public static final int REPORT_UPLOADED = 2;
    public static final int REPORT_UPLOADING = 3;
    public static final int REPORT_TO_SEND = 4;
    public static final int REPORT_ON_SERVER = 5;    // present only on server

    /**
     * New and not-uploaded reports share the cloud-off icon. REPORT_ON_SERVER returns 0, which is
     * no resource id. Any other value, such as 7, falls to the remove icon.
     */
    public static int getImageResource(int newStatus) {
        switch (newStatus) {
            case REPORT_NEW: return R.drawable.ic_cloud_off_black_48dp;
            case REPORT_NOT_UPLOADED: return R.drawable.ic_cloud_off_black_48dp;
            case REPORT_UPLOADED: return R.drawable.ic_cloud_done_black_48dp;
            case REPORT_UPLOADING: return R.drawable.ic_cloud_upload_black_48dp;
            case REPORT_TO_SEND: return R.drawable.ic_file_upload_black_48dp;
            case REPORT_ON_SERVER: return 0;
            default: return R.drawable.ic_remove_black_48dp;
        }
    }

}
