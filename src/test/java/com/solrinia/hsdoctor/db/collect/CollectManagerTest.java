/*
 * Checks that CollectManager scopes favourites to the current user. With user 3001 set through
 * UserManager, one article is saved for 3001 and one for 4002. Lookup by id and type, the full
 * count and deletion must then all see only the 3001 row.
 */
package com.solrinia.hsdoctor.db.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrinia.hsdoctor.bean.UserInfo;
import com.solrinia.hsdoctor.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectManagerTest {

    @Test
    public void aFavouriteIsSavedFoundAndDeletedForTheCurrentUser() {
        UserInfo user = new UserInfo();
        user.setId(3001);
        UserManager.getInstance().refresh(user);
        CollectManager manager = CollectManager.getInstance();

        assertTrue(manager.insertData(new Collect("3001", Collect.BizType.ARTICLE, "a-17", "{\"title\":\"Diet\"}")));
        // The result is left unchecked; this row of user 4002 is what makes queryAllData returning
        // 1 rather than 2 meaningful.
        manager.insertData(new Collect("4002", Collect.BizType.ARTICLE, "a-18", "{}"));

        Collect found = manager.queryDataById("a-17", Collect.BizType.ARTICLE);
        assertNotNull(found);
        assertEquals("{\"title\":\"Diet\"}", found.getContent());
        assertNull(manager.queryDataById("a-17", Collect.BizType.MESSAGE_TEXT));
        assertEquals(1, manager.queryAllData().size());

        assertTrue(manager.deleteData(found));
        assertNull(manager.queryDataById("a-17", Collect.BizType.ARTICLE));
        assertEquals(0, manager.queryAllData().size());
    }
}
