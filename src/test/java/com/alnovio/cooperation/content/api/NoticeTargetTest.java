/*
 * Checks ApiFacade's private isPopup, reached by reflection, for game 1001 on channel OP as set in
 * GameInfoHolder.
 */
package com.alnovio.cooperation.content.api;

import static org.junit.Assert.assertEquals;

import com.alnovio.cooperation.content.impl.GameInfoHolder;

import org.junit.Test;

import java.lang.reflect.Method;

/**
 * The operations notice shows only where its game and channel lists, each empty for all, both
 * name this game and channel.
 */
public class NoticeTargetTest {

    @Test
    public void noticeShowsOnlyWhenGameAndChannelMatch() throws Exception {
        GameInfoHolder.getInstance().setGameId("1001");
        GameInfoHolder.getInstance().setChannelId("OP");

        // An empty list admits every id, and a non-empty one must contain the current id. Both
        // lists must pass, so 1001 with [HW] fails.
        assertEquals(true, popup(new String[0], new String[0]));
        assertEquals(true, popup(new String[]{"2002", "1001"}, new String[0]));
        assertEquals(false, popup(new String[]{"2002"}, new String[0]));
        assertEquals(true, popup(new String[0], new String[]{"OP"}));
        assertEquals(false, popup(new String[0], new String[]{"HW"}));
        assertEquals(true, popup(new String[]{"1001"}, new String[]{"HW", "OP"}));
        assertEquals(false, popup(new String[]{"1001"}, new String[]{"HW"}));
        assertEquals(false, popup(new String[]{"2002"}, new String[]{"OP"}));
    }

    private static boolean popup(String[] gameIds, String[] chnlIds) throws Exception {
        Method isPopup = ApiFacade.class.getDeclaredMethod("isPopup", String[].class, String[].class);
        isPopup.setAccessible(true);
        // isPopup takes the game list, then the channel list, and runs on the ApiFacade singleton.
        return (Boolean) isPopup.invoke(ApiFacade.getInstance(), gameIds, chnlIds);
    }
}
