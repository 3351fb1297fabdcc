/*
 * prepare stores the application as DefaultSDKImpl's static context and starts TeaAgent with the
 * game's name, channel and aid from its settings.
 */
package com.alnovio.cooperation.content.impl;

import static org.junit.Assert.assertEquals;

import com.ss.android.common.applog.TeaAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrepareTest {

    @Test
    public void prepareStartsTheAnalyticsAgentWithTheGamesSettings() {
        new DefaultSDKImpl().prepare(RuntimeEnvironment.getApplication());

        assertEquals(RuntimeEnvironment.getApplication(), DefaultSDKImpl.getContext());
        // The config text shows the values the agent was started with: demo_game, channel OP and
        // aid 1001.
        assertEquals("TeaConfig{appName=demo_game, channel=OP, aid=1001}", TeaAgent.getConfig().toString());
    }
}
