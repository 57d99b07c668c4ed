/*
 * Initializes process-wide services when the app starts: Fresco image loading and a greenDAO
 * session on the local album.db database. Both are kept in static fields, so any class can reach
 * the application context and the session through the static getters once onCreate has run.
 */
package com.zenroro.album;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zenroro.album.gen.DaoMaster;
import com.zenroro.album.gen.DaoSession;

import org.greenrobot.greendao.database.Database;

public class AlbumApplication extends Application {

    /**
     * 微信支付充值时置为 "333"
     */
    public static String wechatPay;

    private static Context context;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Fresco.initialize(this);
        setupDatabase();
    }

    /**
     * 打开本地相册数据库
     */
    private void setupDatabase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "album.db", null);
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    public static Context getContext() {
        return context;
    }

    public static DaoSession getDaoInstant() {
        return daoSession;
    }
}
