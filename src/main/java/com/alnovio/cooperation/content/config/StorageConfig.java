/*
 * Resolves the game's settings and the plug-in's local file paths. Reads from the bundled assets
 * return "" for a missing file or key. Paths under the files folder are built from
 * DefaultSDKImpl.getContext(), so these methods need that context to be set first. The
 * channel-specific settings file is picked by GameInfoHolder's current channel id, which must be
 * set before parse4Config is used.
 */
package com.alnovio.cooperation.content.config;

import android.content.Context;
import android.text.TextUtils;

import com.alnovio.cooperation.container.util.PropertiesUtil;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.impl.GameInfoHolder;
import com.alnovio.cooperation.content.manager.PropertiesManager;

import java.io.File;
import java.io.IOException;

/**
 * The game's settings in its assets (ttsdk/sdk_config.properties: gameKey, channelId and
 * optionally gameId; ttsdk/channel/&lt;channel id&gt;.properties: the channel SDK's keys) and the
 * files the plug-in keeps in the app's files folder.
 */
public class StorageConfig {
    private static final String SDK_CONFIG = "ttsdk/sdk_config.properties";
    private static final String CHANNEL_CONFIG_DIR = "ttsdk/channel/";
    private static final String CHANNEL_KEY = "channel";

    /**
     * Fallback game id given through setGameId; it is used only when the assets have none.
     */
    private static String gameId;

    public static void setGameId(String id) {
        gameId = id;
    }

    /**
     * The game id in the game's settings, else the one the game passed to init.
     */
    public static String getGameId(Context context) {
        String id = readAsset(context, SDK_CONFIG, "gameId");
        // An asset value wins. With an empty asset value, the stored id is returned, which is null
        // if setGameId was never called.
        return TextUtils.isEmpty(id) ? gameId : id;
    }

    public static String getGameKey(Context context) {
        return readAsset(context, SDK_CONFIG, "gameKey");
    }

    /**
     * The channel the game was packaged for.
     */
    public static String getChannelId4Assets(Context context) {
        return readAsset(context, SDK_CONFIG, "channelId");
    }

    /**
     * A key of the running channel's settings, "" when it has none.
     */
    public static String parse4Config(Context context, String key) {
        // The file name comes from the channel id at call time; channel "12" reads
        // ttsdk/channel/12.properties, and a null channel id reads "null.properties".
        return readAsset(context, CHANNEL_CONFIG_DIR + GameInfoHolder.getInstance().getChannelId() + ".properties", key);
    }

    public static File getLocalChannelConfig(String gameId, String channelId) {
        // For game "g1" and channel "c2", the file is channel_g1_c2.properties in the app's files
        // folder.
        return new File(DefaultSDKImpl.getContext().getFilesDir(), "channel_" + gameId + "_" + channelId + ".properties");
    }

    /**
     * The channel stored in the local channel file, "" when none is stored yet.
     */
    public static String getChannel(File file) {
        // Reads the "channel" key from the given file's path through PropertiesManager.
        return PropertiesManager.getInstance().getValue(file.getPath(), CHANNEL_KEY);
    }

    public static void setChannel(File file, String channel) {
        PropertiesManager.getInstance().setValue(file.getPath(), CHANNEL_KEY, channel);
    }

    /**
     * Only the path is built here; the file may not exist yet.
     */
    public static String getURLIndex() {
        return new File(DefaultSDKImpl.getContext().getFilesDir(), "url_index.properties").getPath();
    }

    /**
     * The parameter order is channelId then gameId, but the path puts gameId first; game "g1" and
     * channel "c2" give log/g1_c2.
     */
    public static String getLogPath(String channelId, String gameId) {
        return new File(DefaultSDKImpl.getContext().getFilesDir(), "log/" + gameId + "_" + channelId).getPath();
    }

    /**
     * Opens and parses the asset on every call, with no caching. An IOException, such as a missing
     * asset, returns "".
     */
    private static String readAsset(Context context, String file, String key) {
        try {
            // getProperty's default makes a missing key return "" instead of null.
            return PropertiesUtil.getProperties4File(context.getAssets().open(file)).getProperty(key, "");
        } catch (IOException e) {
            return "";
        }
    }
}
