/*
 * A single shared holder for the game id, the channel id and a per-install device id. The ids stay
 * null until set. The device id is loaded from preferences, or created and saved on first use, and
 * needs DefaultSDKImpl's context for that.
 */
package com.alnovio.cooperation.content.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The game and channel this run belongs to, and the install's device id.
 */
public class GameInfoHolder {
    /**
     * Created eagerly at class load, so getInstance always returns the same object.
     */
    private static final GameInfoHolder instance = new GameInfoHolder();

    /**
     * gameId and channelId are not synchronized; they are plain fields set by callers.
     */
    private String gameId;
    private String channelId;
    private String uniqueId;

    public static GameInfoHolder getInstance() {
        return instance;
    }

    /**
     * An id made once per install and kept in the app's preferences.
     */
    public synchronized String getUniqueId() {
        // The order of lookup is the cached value, then the stored preference, then a new id;
        // after the first call, no lookup runs.
        if (TextUtils.isEmpty(uniqueId)) {
            SharedPreferences sp = DefaultSDKImpl.getContext().getSharedPreferences("game_info", Context.MODE_PRIVATE);
            uniqueId = sp.getString("unique_id", "");
            if (uniqueId.isEmpty()) {
                // The id is a random UUID with its four dashes removed, which leaves 32 hex
                // characters.
                uniqueId = UUID.randomUUID().toString().replace("-", "");
                // apply writes in the background; the cached field serves the id at once.
                sp.edit().putString("unique_id", uniqueId).apply();
            }
        }
        return uniqueId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
