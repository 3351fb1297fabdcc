/*
 * Checks that ChannelManager takes cp_id from an APK entry named META-INF/#RQX followed by hex
 * ciphertext, and falls back to the packaged channel OP when that entry does not decrypt. Each
 * case writes a one-entry zip into a temporary folder and points the application's sourceDir at it
 * before setupChannelInfo runs.
 */
package com.alnovio.cooperation.content.api.impl;

import static org.junit.Assert.assertEquals;

import com.alnovio.cooperation.content.impl.DefaultSDKImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void cpIdComesFromTheApkEntryOrFallsBackToThePackagedChannel() throws Exception {
        // prepare is called first, as the container would call it, before any channel information
        // is read.
        new DefaultSDKImpl().prepare(RuntimeEnvironment.getApplication());

        assertEquals("CP42", cpIdWithApkEntry(encrypt("{\"cp_id\":\"CP42\"}")));
        // valid hex whose length is no DES block: the decrypt rejects it
        assertEquals("OP", cpIdWithApkEntry("00112233"));
        assertEquals("OP", cpIdWithApkEntry(""));
    }

    private String cpIdWithApkEntry(String hex) throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/#RQX" + hex));
            zip.closeEntry();
        }
        // ChannelManager finds the APK through the application's sourceDir, so each case swaps the
        // file behind it.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        ChannelManager manager = new ChannelManager();
        manager.setupChannelInfo();
        return manager.getCpId();
    }

    private static String encrypt(String text) throws Exception {
        byte[] keyBytes = "<CHANNEL".getBytes();
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        // The same fixed key bytes serve as both the DES key and the CBC IV.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("des").generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(keyBytes));
        byte[] out = cipher.doFinal(text.getBytes());
        // Pads to two digits per byte so that leading zero bytes survive BigInteger: the 16-byte
        // JSON pads to 24 bytes, which gives 48 digits.
        return String.format("%0" + out.length * 2 + "x", new BigInteger(1, out));
    }
}
