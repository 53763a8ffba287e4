/*
 * Searches stored pieces by free text over Name and Article, and looks them up by QRCode. When the
 * text is blank, filter returns every piece ordered by Name descending.
 */
package pelvivik.monitorbms.database.greendao;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pelvivik.monitorbms.dao.db.DaoSession;
import pelvivik.monitorbms.dao.db.PieceDao;
import pelvivik.monitorbms.dao.model.Piece;

public class PieceDBService extends BaseDBService<Piece> {

    protected PieceDBService(DaoSession daoSession) {
        super(daoSession);
    }

    @Override
    protected PieceDao getDaoObject(DaoSession daoSession) {
        return daoSession.getPieceDao();
    }


    /**
     * Percent signs are stripped so typed input cannot add its own LIKE wildcards. The text is
     * then split on single spaces, and each word must appear somewhere in the field.
     */
    public List<Piece> filter(String word) {
        word = word.replace("%","");
        if (word.trim().isEmpty()) {
            return getDaoObject(getSession()).queryBuilder().orderDesc(PieceDao.Properties.Name).list();
        } else {
            // A double space yields an empty word. Its pattern matches any non-null value, so it
            // does not narrow the search.
            String[] split = word.split(" ");
            WhereCondition[] wordsNameFilterResult = new WhereCondition[split.length];
            WhereCondition[] wordsArticleFilterResult = new WhereCondition[split.length];
            QueryBuilder<Piece> builder = getDaoObject(getSession()).queryBuilder();
            for (int i = 0; i < split.length; i++) {
                String w = "%" + split[i] + "%";
                wordsNameFilterResult[i] = PieceDao.Properties.Name.like("%"+w+"%");
                wordsArticleFilterResult[i] = PieceDao.Properties.Article.like("%"+w+"%");
            }
            // Example: "valve 12" gives Name LIKE %%valve%% AND Name LIKE %%12%%, OR the same pair
            // on Article. A piece with "valve" only in Name and "12" only in Article is not found.
            // and() takes at least two conditions, hence the first two plus the rest, which is
            // empty for two words.
            if (split.length>1) {
                builder.whereOr(builder.and(wordsNameFilterResult[0], wordsNameFilterResult[1],
                        Arrays.copyOfRange(wordsNameFilterResult, 2, split.length)),
                        builder.and(wordsArticleFilterResult[0], wordsArticleFilterResult[1],
                                Arrays.copyOfRange(wordsArticleFilterResult, 2, split.length)));
            } else if (split.length==1) {
                builder.whereOr(wordsNameFilterResult[0], wordsArticleFilterResult[0]);
            } else {
                return new ArrayList<>();
            }
            return builder.orderDesc(PieceDao.Properties.Name).list();
        }
    }

    /**
     * Returns the first piece whose QRCode equals id, or null if none matches.
     */
    public Piece findByCode(String id) {
        List<Piece> pieces= getDaoObject(getSession()).queryBuilder()
                .where(PieceDao.Properties.QRCode.eq(id)).list();
        return pieces.isEmpty()? null: pieces.get(0);
    }

    /**
     * @param code code
     * @return null if item not found
     */
    public Piece getPieceByCode(String code) {
        // Performs the same lookup as findByCode, with an added null check on the result list.
        List<Piece> pieces = getDaoObject(getSession()).queryBuilder()
                .where(PieceDao.Properties.QRCode.eq(code)).list();
        if (pieces == null || pieces.isEmpty()) {
            return null;
        } else {
            return pieces.get(0);
        }
    }
}
