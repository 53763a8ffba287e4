/*
 * Builds one DAO per entity table from the master's config map and registers each DAO under its
 * entity class. Each config is cloned before its identity scope is set, so sessions of different
 * scope types do not share cached entities through the master's map. The getters return the DAOs
 * made in the constructor, and clear() drops the cached objects of all eight tables without
 * touching the rows in the database.
 */
package pelvivik.monitorbms.dao.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import pelvivik.monitorbms.dao.model.Reports;
import pelvivik.monitorbms.dao.model.Image;
import pelvivik.monitorbms.dao.model.Locations;
import pelvivik.monitorbms.dao.model.LocalOrder;
import pelvivik.monitorbms.dao.model.LocalCheckList;
import pelvivik.monitorbms.dao.model.QRCodeInfo;
import pelvivik.monitorbms.dao.model.Works;
import pelvivik.monitorbms.dao.model.Piece;

// Written in the form greenDAO 2 generates.
/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * This session's own copies of the configs, kept so that clear() can reach their identity
     * scopes.
     */
    private final DaoConfig reportsDaoConfig;
    private final DaoConfig imageDaoConfig;
    private final DaoConfig locationsDaoConfig;
    private final DaoConfig localOrderDaoConfig;
    private final DaoConfig localCheckListDaoConfig;
    private final DaoConfig qRCodeInfoDaoConfig;
    private final DaoConfig worksDaoConfig;
    private final DaoConfig pieceDaoConfig;

    private final ReportsDao reportsDao;
    private final ImageDao imageDao;
    private final LocationsDao locationsDao;
    private final LocalOrderDao localOrderDao;
    private final LocalCheckListDao localCheckListDao;
    private final QRCodeInfoDao qRCodeInfoDao;
    private final WorksDao worksDao;
    private final PieceDao pieceDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope off the shared entry in the master's map. A DAO class
        // missing from that map returns null here and fails with a NullPointerException, so each
        // DAO built below must be registered in DaoMaster.
        reportsDaoConfig = daoConfigMap.get(ReportsDao.class).clone();
        reportsDaoConfig.initIdentityScope(type);

        imageDaoConfig = daoConfigMap.get(ImageDao.class).clone();
        imageDaoConfig.initIdentityScope(type);

        locationsDaoConfig = daoConfigMap.get(LocationsDao.class).clone();
        locationsDaoConfig.initIdentityScope(type);

        localOrderDaoConfig = daoConfigMap.get(LocalOrderDao.class).clone();
        localOrderDaoConfig.initIdentityScope(type);

        localCheckListDaoConfig = daoConfigMap.get(LocalCheckListDao.class).clone();
        localCheckListDaoConfig.initIdentityScope(type);

        qRCodeInfoDaoConfig = daoConfigMap.get(QRCodeInfoDao.class).clone();
        qRCodeInfoDaoConfig.initIdentityScope(type);

        worksDaoConfig = daoConfigMap.get(WorksDao.class).clone();
        worksDaoConfig.initIdentityScope(type);

        pieceDaoConfig = daoConfigMap.get(PieceDao.class).clone();
        pieceDaoConfig.initIdentityScope(type);

        // The DAOs are made only after every config is ready, and each receives this session so
        // that it can reach the others.
        reportsDao = new ReportsDao(reportsDaoConfig, this);
        imageDao = new ImageDao(imageDaoConfig, this);
        locationsDao = new LocationsDao(locationsDaoConfig, this);
        localOrderDao = new LocalOrderDao(localOrderDaoConfig, this);
        localCheckListDao = new LocalCheckListDao(localCheckListDaoConfig, this);
        qRCodeInfoDao = new QRCodeInfoDao(qRCodeInfoDaoConfig, this);
        worksDao = new WorksDao(worksDaoConfig, this);
        pieceDao = new PieceDao(pieceDaoConfig, this);

        // Keys each DAO by its entity class. The base session uses this map to route its generic
        // insert, load and delete calls by the entity's class.
        registerDao(Reports.class, reportsDao);
        registerDao(Image.class, imageDao);
        registerDao(Locations.class, locationsDao);
        registerDao(LocalOrder.class, localOrderDao);
        registerDao(LocalCheckList.class, localCheckListDao);
        registerDao(QRCodeInfo.class, qRCodeInfoDao);
        registerDao(Works.class, worksDao);
        registerDao(Piece.class, pieceDao);
    }

    /**
     * Only the in-memory caches are emptied. After this, loading a key builds a fresh object
     * instead of returning the one cached before.
     */
    public void clear() {
        reportsDaoConfig.getIdentityScope().clear();
        imageDaoConfig.getIdentityScope().clear();
        locationsDaoConfig.getIdentityScope().clear();
        localOrderDaoConfig.getIdentityScope().clear();
        localCheckListDaoConfig.getIdentityScope().clear();
        qRCodeInfoDaoConfig.getIdentityScope().clear();
        worksDaoConfig.getIdentityScope().clear();
        pieceDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the instance made in the constructor, the same one on every call.
     */
    public ReportsDao getReportsDao() {
        return reportsDao;
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    public LocationsDao getLocationsDao() {
        return locationsDao;
    }

    public LocalOrderDao getLocalOrderDao() {
        return localOrderDao;
    }

    public LocalCheckListDao getLocalCheckListDao() {
        return localCheckListDao;
    }

    public QRCodeInfoDao getQRCodeInfoDao() {
        return qRCodeInfoDao;
    }

    public WorksDao getWorksDao() {
        return worksDao;
    }

    public PieceDao getPieceDao() {
        return pieceDao;
    }

}
