/*
 * Holds one greenDAO DAO each for the Cover, MyAlbum and MyCover entities over a single Database.
 * The constructor copies each DAO's config from the shared map, gives the copy an identity scope
 * of the requested type, builds the DAO on it and registers the DAO by entity class so the base
 * session's generic calls can find it. clear empties those three identity scopes.
 */
package com.zenroro.album.gen;

import com.zenroro.album.obj.Cover;
import com.zenroro.album.obj.MyAlbum;
import com.zenroro.album.obj.MyCover;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig coverDaoConfig;
    private final DaoConfig myAlbumDaoConfig;
    private final DaoConfig myCoverDaoConfig;

    private final CoverDao coverDao;
    private final MyAlbumDao myAlbumDao;
    private final MyCoverDao myCoverDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache apart from other sessions made from the same
        // map; each config must be scoped before its DAO is built from it.
        coverDaoConfig = daoConfigMap.get(CoverDao.class).clone();
        coverDaoConfig.initIdentityScope(type);

        myAlbumDaoConfig = daoConfigMap.get(MyAlbumDao.class).clone();
        myAlbumDaoConfig.initIdentityScope(type);

        myCoverDaoConfig = daoConfigMap.get(MyCoverDao.class).clone();
        myCoverDaoConfig.initIdentityScope(type);

        coverDao = new CoverDao(coverDaoConfig, this);
        myAlbumDao = new MyAlbumDao(myAlbumDaoConfig, this);
        myCoverDao = new MyCoverDao(myCoverDaoConfig, this);

        registerDao(Cover.class, coverDao);
        registerDao(MyAlbum.class, myAlbumDao);
        registerDao(MyCover.class, myCoverDao);
    }
    
    /**
     * After clear, loads go back to the database instead of returning cached entity objects.
     */
    public void clear() {
        coverDaoConfig.clearIdentityScope();
        myAlbumDaoConfig.clearIdentityScope();
        myCoverDaoConfig.clearIdentityScope();
    }

    public CoverDao getCoverDao() {
        return coverDao;
    }

    public MyAlbumDao getMyAlbumDao() {
        return myAlbumDao;
    }

    public MyCoverDao getMyCoverDao() {
        return myCoverDao;
    }

}
