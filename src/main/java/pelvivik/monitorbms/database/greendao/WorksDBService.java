/*
 * Filters stored works by words in their Name and returns them sorted by Name descending.
 */
package pelvivik.monitorbms.database.greendao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelvivik.monitorbms.dao.db.DaoSession;
import pelvivik.monitorbms.dao.db.WorksDao;
import pelvivik.monitorbms.dao.model.Works;

public class WorksDBService extends BaseDBService<Works> {
    protected WorksDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected AbstractDao<Works, Long> getDaoObject(DaoSession daoSession) {
        return daoSession.getWorksDao();
    }

    /**
     * Percent signs are stripped, and blank input returns every work. Otherwise the text is split
     * on single spaces and each word must occur in Name: "pump check" keeps names containing both
     * "pump" and "check", in either order.
     */
    public List<Works> filter(String word, boolean byId) {
        word = word.replace("%","");
        if (word.trim().isEmpty()) {
                return getDaoObject(getSession()).queryBuilder().orderDesc(WorksDao.Properties.Name).list();
            } else {
                String[] split = word.split(" ");
                WhereCondition[] wordsNameFilterResult = new WhereCondition[split.length];
                QueryBuilder<Works> builder = getDaoObject(getSession()).queryBuilder();
                for (int i = 0; i < split.length; i++) {
                    String w = "%" + split[i] + "%";
                    wordsNameFilterResult[i] = WorksDao.Properties.Name.like("%"+w+"%");
                }

                if (split.length>1) {
                    // The conditions passed to where() are joined with AND. A double space
                    // produces an empty word, whose pattern matches any non-null Name.
                    builder.where(wordsNameFilterResult[0], Arrays.copyOfRange(wordsNameFilterResult, 1, split.length));
                } else if (split.length==1) {
                    builder.where(wordsNameFilterResult[0]);
                } else {
                    return new ArrayList<>();
                }
                return builder.orderDesc(WorksDao.Properties.Name).list();
            }
    }

}
