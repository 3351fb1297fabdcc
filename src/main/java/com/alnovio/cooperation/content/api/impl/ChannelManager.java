/*
 * Holds the channel identifiers and sessions as plain instance fields and works out the cp id when
 * setupChannelInfo runs. That step first takes a default from StorageConfig's asset lookup. It
 * then scans the installed APK for a META-INF entry whose name starts with a fixed prefix,
 * decrypts the rest of the name with DES in CBC mode, parses the result as JSON and uses its
 * cp_id. It falls back to the asset value when any of these steps yields nothing. All other fields
 * are written only by their setters and read back unchanged.
 */
package com.alnovio.cooperation.content.api.impl;

import android.content.Context;

import com.alnovio.cooperation.container.util.log.Logger;
import com.alnovio.cooperation.content.api.def.IChannelApi;
import com.alnovio.cooperation.content.config.StorageConfig;
import com.alnovio.cooperation.content.impl.DefaultSDKImpl;
import com.alnovio.cooperation.content.util.ByteUtils;
import com.alnovio.cooperation.content.util.StringUtils;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONException;
import org.json.JSONObject;

class ChannelManager implements IChannelApi {

    private static final String TAG = "UChannelManager";
    /**
     * mCpId starts as an empty string and the other fields as null, until setupChannelInfo or a
     * setter runs.
     */
    String mCpId = "";
    String mGameId;
    String mChnlId;
    String mSuperSdkSession;
    String mChnlSession;
    String mUid;
    String mChnlUid;

    @Override
    public void setupChannelInfo() {
        Context context = DefaultSDKImpl.getContext();
        // initChannelInfoFromPackage overwrites this on every path; here it only supplies the
        // value logged below.
        mCpId = StorageConfig.getChannelId4Assets(context);

        Logger.d(TAG, "setupChannelInfo - mCpId defaultValue:  " + mCpId);
        initChannelInfoFromPackage();
    }

    /**
     * Prefix, placed after "META-INF/", that marks the channel entry inside the APK.
     */
    private static final String CHANNEL_PREFIX = "#RQX";

    /**
     * 获取渠道号
     */
    private static String getChannelFromApk(Context context, String channelPrefix) {

        Logger.e(TAG, "getChannelFromApk");

        // Returns the part of the first matching entry name after "META-INF/#RQX"; for example,
        // the entry "META-INF/#RQXab12" yields "ab12". It returns an empty string when no entry
        // matches, when the entry name equals the prefix, or on an IOException.
        ZipFile zipfile = null;
        // Opens the APK file the app was installed from, found through ApplicationInfo.sourceDir.
        String apkSourceDir = context.getApplicationInfo().sourceDir;
        String resultChannelPrefix = "META-INF/" + channelPrefix;
        String ret = "";
        try {
            zipfile = new ZipFile(apkSourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith(resultChannelPrefix)) {
                    ret = entryName;
                    // Stops at the first match in zip order; any further matching entries are
                    // ignored.
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = "";
        } finally {
            // Closes the zip on every path, including after an IOException.
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Only a name longer than the prefix carries data; this check also handles the empty
        // string left when nothing matched.
        if (ret.length() > resultChannelPrefix.length()) {
            return ret.substring(resultChannelPrefix.length(), ret.length());
        }
        return "";

    }

    /**
     * Both branches assign mCpId, so afterwards it holds either cp_id from the decrypted JSON or
     * the asset value. optString also falls back to the asset value when cp_id is absent.
     */
    private void initChannelInfoFromPackage() {
        Logger.d(TAG, "initChannelInfoFromPackage");
        JSONObject channelInfo = parseChannelInfoFromApk();
        Logger.d(TAG, "try get channel info from apk :" + channelInfo);
        if (channelInfo != null) {
            mCpId = channelInfo.optString("cp_id", StorageConfig.getChannelId4Assets(DefaultSDKImpl.getContext()));
            Logger.d(TAG, "try get mCpId info from apk :" + mCpId);
        } else {
            mCpId = StorageConfig.getChannelId4Assets(DefaultSDKImpl.getContext());
        }
    }

    private JSONObject parseChannelInfoFromApk() {
        String channelStr = getChannelFromApk(DefaultSDKImpl.getContext(), CHANNEL_PREFIX);
        // An empty channel string makes decrypt return null, which skips JSON parsing and leads to
        // the asset fallback.
        String decrypt = ChannelDecryptHelper.decrypt(channelStr);
        if (decrypt != null) {
            try {
                return new JSONObject(decrypt);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Decrypts the channel string with DES/CBC/PKCS5Padding, using a fixed key and IV that are
     * each cut or zero-padded to 8 bytes.
     */
    private static class ChannelDecryptHelper {
        private static final String KEY = "<CHANNEL_DES_KEY>";
        private static final String IV = "<CHANNEL_DES_IV>";

        public static String decrypt(String content) {
            //加密内容为空直接返回null
            if (StringUtils.isBlank(content)) {
                return null;
            }

            try {
                DESKeySpec desKeySpec = new DESKeySpec(truncation(KEY));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("des");
                SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
                IvParameterSpec iv = new IvParameterSpec(truncation(IV));
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

                cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
                // The input is converted with ByteUtils.hexStringToBytes before decryption. A
                // block-size or padding mismatch throws one of the exceptions caught below, which
                // gives null.
                byte[] result = cipher.doFinal(ByteUtils.hexStringToBytes(content));

                if (result != null) {
                    // Decoded with the platform default charset.
                    return new String(result);
                }
            } catch (NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException | InvalidAlgorithmParameterException | InvalidKeySpecException | IllegalBlockSizeException | BadPaddingException e) {
                e.printStackTrace();
            }
            // Any of the listed crypto exceptions is printed and yields null, so the caller falls
            // back to the asset cp id.
            return null;
        }

        //截断字节数组
        private static byte[] truncation(String keyString) {
            // DESKeySpec and this CBC IV both need 8 bytes. Longer input keeps only its first 8
            // bytes, and shorter input is padded with zero bytes: 5 bytes become those 5 followed
            // by 3 zeros. getBytes uses the default charset.
            byte[] byteArray = keyString.getBytes();
            int length = byteArray.length > 8 ? 8 : byteArray.length;
            byte[] desByte = new byte[8];
            System.arraycopy(byteArray, 0, desByte, 0, length);
            return desByte;
        }

    }

    /**
     * Returns "" until setupChannelInfo or setCpId runs.
     */
    @Override
    public String getCpId() {
        return mCpId;
    }

    @Override
    public String getGameId() {
        return mGameId;
    }

    @Override
    public String getChnlId() {
        return mChnlId;
    }

    @Override
    public String getSuperSdkSession() {
        return mSuperSdkSession;
    }

    @Override
    public String getChnlSession() {
        return mChnlSession;
    }

    @Override
    public String getUid() {
        return mUid;
    }

    /**
     * Replaces whatever setupChannelInfo derived; a later setupChannelInfo call replaces it again.
     */
    @Override
    public void setCpId(String cpId) {
        mCpId = cpId;
    }

    @Override
    public void setGameId(String gameId) {
        mGameId = gameId;
    }

    @Override
    public void setChnlId(String chnlId) {
        mChnlId = chnlId;
    }

    @Override
    public void setSuperSdkSession(String superSdkSession) {
        mSuperSdkSession = superSdkSession;
    }

    @Override
    public void setChnlSession(String chnlSession) {
        mChnlSession = chnlSession;
    }

    @Override
    public void setUid(String userId) {
        mUid = userId;
    }

    @Override
    public String getChnlUid() {
        return mChnlUid;
    }

    @Override
    public void setChnlUid(String chnlUid) {
        mChnlUid = chnlUid;
    }

}
