package com.prinofen.fyoung.util;

import com.prinofen.fyoung.entities.message.ConcernUser;
import com.prinofen.fyoung.entities.message.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PinyinSorterTest {

    /**
     * Names group by the first letter of their toneless lower-case pinyin, sorted A to Z with the
     * "#" group (no letter) last; blank names are left out.
     */
    @Test
    public void namesAreGroupedByPinyinInitialWithOthersLast() {
        List<UserBean> users = new ArrayList<>();
        for (String name : new String[]{"张三", "123", "  ", "Alice", "吕布"}) {
            UserBean user = new UserBean();
            user.setC_nickname(name);
            users.add(user);
        }

        List<ConcernUser> list = PinyinSorter.buildConcernList(users);

        assertEquals(4, list.size());
        StringBuilder order = new StringBuilder();
        for (ConcernUser u : list) order.append(u.firstChar).append(':').append(u.pinyin).append(' ');
        assertEquals("A:Alice L:lübu Z:zhangsan #:123 ", order.toString());
    }
}
