/*
 * Keeps Image rows and the files they point to in step. Lookups by report id read the rows, and
 * the removal methods delete each stored URI's file through FileHelper before removing the rows.
 * The DAO comes from the shared session, so greenDAO's entity cache for images is the session's
 * cache.
 */
package pelvivik.monitorbms.database.greendao;

import android.content.Context;

import de.greenrobot.dao.AbstractDao;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pelvivik.monitorbms.activities.point.photoreport.EditAuditActivity;
import pelvivik.monitorbms.dao.db.DaoSession;
import pelvivik.monitorbms.dao.db.ImageDao;
import pelvivik.monitorbms.dao.model.Image;
import pelvivik.monitorbms.util.FileHelper;

import timber.log.Timber;

public class ImageDBService extends BaseDBService<Image> {

    protected ImageDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<Image, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getImageDao();
    }

    /**
     * delete all images with files of reports by particular reportId
     * @param context for file deleting
     * @param reportId for searching necessary reports
     * @throws URISyntaxException from files deleting methods
     */
    public void deleteImagesOfReport(Context context, long reportId) throws URISyntaxException {
        //read all Images from db
        List<Image> images = loadImageByReportId(reportId);
        if (!images.isEmpty()) {
            //delete all files at storage
            for (Image image : images) {
                // The stored uri string must parse as a URI. A malformed one throws
                // URISyntaxException out of the method, and the files after it are not deleted.
                FileHelper.removeFile(context, new URI(image.getUri()));
                //remove from database
                deleteAll(images);
            }
        }
    }

    public List<Image> loadImageByReportId(long id) {
        // Matches the images whose Idr column equals the given report id.
        List<Image> result = getDaoObject(getSession()).queryBuilder().where(ImageDao.Properties.Idr.eq(id)).list();
        // Always returns a non-null list, so callers can iterate without a check.
        return result==null?new ArrayList<Image>():result;
    }

    public void removeItems(Context context, List<Image> images) {
        // Using a set means an image listed twice is deleted once. An image with a null id has no
        // row to match, so only its file is removed.
        Set<Long> idsToRemove = new HashSet<>();

        for (Image photo : images) {
            if (photo.getId()!=null) {
                idsToRemove.add(photo.getId());
            }
            // A bad URI is logged and skipped, so one broken path does not stop the other files or
            // the row delete.
            try {
                FileHelper.removeFile(context, new URI(photo.getUri()));
            } catch (URISyntaxException e) {
                Timber.tag(getClass().getName()).wtf(e);
            }
        }
        // Example: three images, one of them without an id, log "size to remove =  = 2 all = 3".
        Timber.tag(EditAuditActivity.class.getSimpleName()).e("removeItems size to remove =  = "+idsToRemove.size() +" all = "+images.size());
        // Issues a single bulk DELETE with WHERE Id IN (ids). Entities already cached in the
        // session are not detached; clear() drops them if stale reads matter.
        getDaoObject(getSession())
                .queryBuilder()
                .where(ImageDao.Properties.Id.in(idsToRemove))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public void deleteAllWithFiles(Context context, List<Image> photoList) {
        removeItems(context, photoList);
    }

}
