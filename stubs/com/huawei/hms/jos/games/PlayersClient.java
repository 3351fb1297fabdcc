/*
 * Stand-in for the HMS players client (HMS is not part of this build). The current player is
 * the user who signs in (standin.ChannelSdk.userId) with a new sign (ChannelSdk.token).
 * GAMEBEGIN opens a play session and answers {"transactionId":...}; GAMEEND closes it; the
 * extra info of an open session is a real-name adult and the time played so far. Unknown
 * sessions or events fail with an ApiException. Every call is recorded.
 */
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import standin.ChannelSdk;

public class PlayersClient {
    // This stand-in's own failure code.
    private static final int NO_SESSION = 7901;
    /** Open play sessions by transaction id: {player id, start time in ms}. */
    private static final Map<String, Object[]> SESSIONS = Collections.synchronizedMap(new HashMap<String, Object[]>());
    private final Activity activity;

    PlayersClient(Activity activity) {
        this.activity = activity;
    }

    public Task<Player> getCurrentPlayer() {
        String user = ChannelSdk.userId(activity);
        ChannelSdk.record("HW current player id=" + user);
        return new Task<>(new Player(user, ChannelSdk.token(user), String.valueOf(System.currentTimeMillis())), null);
    }

    public Task<String> submitPlayerEvent(String playerId, String transactionId, String event) {
        ChannelSdk.record("HW player event " + event + " player=" + playerId);
        String id = transactionId;
        if ("GAMEBEGIN".equals(event)) {
            id = UUID.randomUUID().toString();
            SESSIONS.put(id, new Object[]{playerId, System.currentTimeMillis()});
        } else if (!"GAMEEND".equals(event) || SESSIONS.remove(transactionId) == null) {
            return new Task<>(null, new ApiException(NO_SESSION, "no play session for " + event));
        }
        try {
            return new Task<>(new JSONObject().put("transactionId", id).toString(), null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        ChannelSdk.record("HW player extra info");
        Object[] session = SESSIONS.get(transactionId);
        if (session == null) {
            return new Task<>(null, new ApiException(NO_SESSION, "no play session"));
        }
        long played = System.currentTimeMillis() - (Long) session[1];
        // Always a real-name adult here; the real client reports the player's actual status.
        return new Task<>(new PlayerExtraInfo(true, true, (String) session[0], played), null);
    }
}
