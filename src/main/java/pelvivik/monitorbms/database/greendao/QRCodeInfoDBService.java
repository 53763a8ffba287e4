/*
 * Looks up QR code records by exact code, optionally within one AzsCode, and searches them by
 * fragments of the code. Lookups return the first match or null. A null or empty code returns null
 * without touching the database.
 */
package pelvivik.monitorbms.database.greendao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelvivik.monitorbms.dao.db.DaoSession;
import pelvivik.monitorbms.dao.db.QRCodeInfoDao;
import pelvivik.monitorbms.dao.model.QRCodeInfo;

public class QRCodeInfoDBService extends BaseDBService<QRCodeInfo> {
    protected QRCodeInfoDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<QRCodeInfo, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getQRCodeInfoDao();
    }

    public QRCodeInfo findByNumber(String code, String azsCode) {
        // A null or empty code, or a null azsCode, returns null at once. An empty azsCode is still
        // queried.
        if (code == null || code.isEmpty() || azsCode == null) {
            return null;
        }
        // The two where conditions are joined with AND, so both Code and AzsCode must match.
        List<QRCodeInfo> qrCodeInfos = getDaoObject(getSession()).queryBuilder()
                .where(QRCodeInfoDao.Properties.Code.eq(code),
                        QRCodeInfoDao.Properties.AzsCode.eq(azsCode))
                .list();
        if (qrCodeInfos == null || qrCodeInfos.isEmpty()) {
            return null;
        } else {
            return qrCodeInfos.get(0);
        }
    }

    /**
     * Matches the code across all AzsCode values and returns whichever row the query yields first.
     */
    public QRCodeInfo findByNumber(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        List<QRCodeInfo> qrCodeInfos = getDaoObject(getSession()).queryBuilder()
                .where(QRCodeInfoDao.Properties.Code.eq(code)).list();
        if (qrCodeInfos == null || qrCodeInfos.isEmpty()) {
            return null;
        } else {
            return qrCodeInfos.get(0);
        }
    }

        public List<QRCodeInfo> filter(String word) {
                // Percent signs are removed so they cannot act as wildcards. Blank input returns
                // all records ordered by Code descending.
                word = word.replace("%","");
                if (word.trim().isEmpty()) {
                    return getDaoObject(getSession()).queryBuilder().orderDesc(QRCodeInfoDao.Properties.Code).list();
                } else {
                    // Each space-separated word becomes a Code LIKE pattern, and all of them must
                    // match. Example: "A1 07" keeps codes containing both "A1" and "07", such as
                    // "A1-007".
                    String[] split = word.split(" ");
                    WhereCondition[] wordsNameFilterResult = new WhereCondition[split.length];
                    QueryBuilder<QRCodeInfo> builder = getDaoObject(getSession()).queryBuilder();
                    for (int i = 0; i < split.length; i++) {
                        String w = "%" + split[i] + "%";
                        wordsNameFilterResult[i] = QRCodeInfoDao.Properties.Code.like("%"+w+"%");
                    }

                    if (split.length>1) {
                        // where(first, rest...) joins the conditions with AND, and the copied
                        // range holds every word after the first.
                        builder.where(wordsNameFilterResult[0], Arrays.copyOfRange(wordsNameFilterResult, 1, split.length));
                    } else if (split.length==1) {
                        builder.where(wordsNameFilterResult[0]);
                    } else {
                        return new ArrayList<>();
                    }
                    return builder.orderDesc(QRCodeInfoDao.Properties.Code).list();
                }
              }

}
