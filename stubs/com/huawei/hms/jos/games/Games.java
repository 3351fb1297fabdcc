/*
 * Stand-in for the HMS games entry (HMS is not part of this build): hands out the players
 * client for an activity.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;

public class Games {
    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient(activity);
    }
}
