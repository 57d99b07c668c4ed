/*
 * Checks the album maker's greenDAO session through the running application: it saves a user,
 * inserts covers and page rows as one album, reads them back by user id and by album name, deletes
 * them, and confirms that only another user's cover is left. The user info has to be saved before
 * Utils.getUserInfo() is called, because every row inserted here is keyed by the id that call
 * returns.
 */
package com.zenroro.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zenroro.album.gen.CoverDao;
import com.zenroro.album.gen.DaoSession;
import com.zenroro.album.gen.MyAlbumDao;
import com.zenroro.album.obj.Cover;
import com.zenroro.album.obj.MyAlbum;
import com.zenroro.album.utils.SharePreferenceUtils;
import com.zenroro.album.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The album maker's local store (greenDAO), used through the running AlbumApplication the way
 * ThemeMakeActivity saves an album and MyAlbumActivity lists and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumStoreTest {

    @Test
    public void storesReadsAndDeletesAnAlbum() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AlbumApplication);
        // The preferences are cleared first so that the user info read back below is the one saved
        // on the next line.
        TestSupport.resetPreferences();
        SharePreferenceUtils.getInstance(RuntimeEnvironment.getApplication())
                .saveUserInfo("{\"id\":\"12\",\"username\":\"小明\"}");
        // The id comes from the JSON just saved, so it is "12", and it is the key the cover and
        // every page row are filed under.
        String userId = Utils.getUserInfo().getId();
        DaoSession session = AlbumApplication.getDaoInstant();
        assertNotNull(session);

        // saved as ThemeMakeActivity saves it: one cover, one row per page (cover page included)
        session.getCoverDao().insert(cover(userId, "旅行"));
        // A second cover belonging to user "99" checks that the user-id query leaves it out; the
        // final loadAll count of 1 is this cover.
        session.getCoverDao().insert(cover("99", "别人的相册"));
        String[] pages = {"/photo/1/cover.jpeg", "/photo/1/0.jpeg", "/photo/1/1.jpeg"};
        for (int i = 0; i < pages.length; i++) {
            MyAlbum myAlbum = new MyAlbum();
            // With a null id, the DAO assigns the key on insert, so the three page rows do not
            // clash.
            myAlbum.setId(null);
            myAlbum.setUserId(userId);
            myAlbum.setName("旅行");
            myAlbum.setImageUrl(pages[i]);
            session.getMyAlbumDao().insert(myAlbum);
        }

        // read back as MyAlbumActivity does: the user's covers, then the pages by album name
        List<Cover> covers = session.getCoverDao().queryBuilder()
                .where(CoverDao.Properties.UserId.eq(userId)).list();
        assertEquals(1, covers.size());
        Cover cover = covers.get(0);
        assertEquals("旅行", cover.getName());
        assertEquals("/photo/1/cover.jpeg", cover.getUtl());
        assertEquals("58", cover.getPrice());
        assertEquals("水晶", cover.getCaizhi());
        assertEquals("3", cover.getYeshu());
        assertEquals("8寸", cover.getSize());
        // Pages are found by album name alone, so this match depends on the "99" cover having a
        // different name.
        List<MyAlbum> list = session.getMyAlbumDao().queryBuilder()
                .where(MyAlbumDao.Properties.Name.eq(cover.getName())).list();
        assertEquals(3, list.size());
        // This check expects rows in insertion order: cover page, page 0, page 1. The query sets
        // no ordering.
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], list.get(i).getImageUrl());
        }

        // deleted as MyAlbumActivity deletes it: the cover and its pages
        session.getCoverDao().delete(cover);
        // Pages are separate rows linked to the cover only by name, so each one is deleted on its
        // own.
        for (int j = 0; j < list.size(); j++) {
            session.getMyAlbumDao().delete(list.get(j));
        }
        assertEquals(0, session.getCoverDao().queryBuilder()
                .where(CoverDao.Properties.UserId.eq(userId)).list().size());
        assertEquals(0, session.getMyAlbumDao().queryBuilder()
                .where(MyAlbumDao.Properties.Name.eq("旅行")).list().size());
        assertEquals(1, session.getCoverDao().loadAll().size());
    }

    /**
     * Builds a cover whose utl, price, caizhi, yeshu and size are fixed. The two inserted covers
     * differ only in user and name.
     */
    private static Cover cover(String userId, String name) {
        Cover cover = new Cover();
        cover.setId(null);
        cover.setUserId(userId);
        cover.setName(name);
        cover.setUtl("/photo/1/cover.jpeg");
        cover.setPrice("58");
        cover.setCaizhi("水晶");
        cover.setYeshu("3");
        cover.setSize("8寸");
        return cover;
    }
}
