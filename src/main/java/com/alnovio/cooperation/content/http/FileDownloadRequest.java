/*
 * Streams an HTTP response body into a file, hashes it with MD5 as it goes, and rejects the file
 * when an expected checksum is given and differs. OkHttpCall calls parseResponse on the OkHttp
 * callback thread, so onProgress also fires on that background thread. The final file or error
 * message is posted to OkHttpCall's Handler and reaches the FileDownloadCallback through
 * deliverResponse or deliverError.
 */
package com.alnovio.cooperation.content.http;

import android.text.TextUtils;

import com.alnovio.cooperation.container.util.FileUtils;
import com.alnovio.cooperation.container.util.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import okhttp3.ResponseBody;

import okio.BufferedSource;

public class FileDownloadRequest extends Request<File> {

    private static final String TAG = "FileDownloadRequest";
    private String savePath;
    private String fileName;
    private String md5;
    private FileDownloadCallback callback;


    public FileDownloadRequest(String url, String savePath, String fileName, String md5, FileDownloadCallback callback) {
        super(url);
        this.savePath = savePath;
        this.fileName = fileName;
        this.md5 = md5;
        this.callback = callback;
    }

    /**
     * Splits the File into its parent directory and its name. A file with no parent gives a null
     * savePath, and the saved path is then just the bare name.
     */
    public FileDownloadRequest(String url, File file, String md5, FileDownloadCallback callback) {
        this(url,file.getParent(),file.getName(),md5,callback);
    }

    public FileDownloadRequest(String url, Map<String, String> params, String savePath, String fileName, String md5, FileDownloadCallback callback) {
        super(url, params);
        this.savePath = savePath;
        this.fileName = fileName;
        this.md5 = md5;
        this.callback = callback;
    }

    @Override
    public Response<File> parseResponse(okhttp3.Response rawResponse) throws IOException {

        // A non-success HTTP status returns its code and message, and the body is never read.
        if (!rawResponse.isSuccessful()) {
            return Response.error(rawResponse.code(), rawResponse.message());
        }
        ResponseBody body = rawResponse.body();
        File saveFile = new File(savePath, fileName);

        // A failed createNewFile is only logged. If the file still cannot be opened, the
        // FileOutputStream below throws, and an existing file is truncated when opened.
        if (!saveFile.exists()) {
            boolean newFile = saveFile.createNewFile();
            if (!newFile) {
                Logger.e(TAG, "parseResponse can not create new file " + savePath + "/" + fileName);
            }
        }

        FileOutputStream fileStream = new FileOutputStream(saveFile);
        MessageDigest md5Digest = getMD5();

        BufferedSource source = body.source();
        // This is -1 when the server sends no length, and it is passed to onProgress unchanged.
        long contentLength = body.contentLength();


        long totalLen = 0;
        int bufferSize = 64 * 1024;
        byte[] buffer = new byte[bufferSize];
        int len = buffer.length;
        int read = 0;
        // Two loops keep the null check out of the per-chunk path. Both loops write and hash
        // exactly the same bytes.
        if (callback != null) {
            while ((read = source.read(buffer, 0, len)) != -1) {
                totalLen += read;
                fileStream.write(buffer, 0, read);
                md5Digest.update(buffer, 0, read);
                // Each read returns at most 65,536 bytes, so a 200,000-byte body reports running
                // totals ending at 200000, usually in four or more steps.
                callback.onProgress(totalLen, contentLength);
            }
        } else {
            while ((read = source.read(buffer, 0, len)) != -1) {
                fileStream.write(buffer, 0, read);
                md5Digest.update(buffer, 0, read);
            }
        }
        fileStream.close();
        byte[] digest = md5Digest.digest();
        String calcMd5 = FileUtils.bufferToHex(digest);
        // A null or empty md5 skips verification, and the file is accepted as written.
        if (!TextUtils.isEmpty(md5)) {


            // The comparison is an exact, case-sensitive string match, so the expected value must
            // be in the same hex format that bufferToHex produces.
            if (!md5.equals(calcMd5)) {
                boolean del = saveFile.delete();
                Logger.e(TAG, "md5 not match and delete file status " + del);
                // OkHttpCall turns this IOException into error 1000, which reaches onDownLoadFail
                // through deliverError.
                throw new IOException("md5 not match ");
            } else {
                Logger.d(TAG, "md5 match ");
            }
        }
        return Response.succ(saveFile);
    }

    private MessageDigest getMD5() {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return messageDigest;
    }

    @Override
    protected void deliverResponse(File file) {
        if (callback == null) {
            Logger.e(TAG, "deliverRespose: callback is null");
            return;
        }
        callback.onDownLoadSucc(file);

    }

    @Override
    public void deliverError(int errorNo, String errorMsg) {
        super.deliverError(errorNo, errorMsg);

        if (callback == null) {
            Logger.e(TAG, "deliverError: callback is null");
            return;
        }
        callback.onDownLoadFail(errorMsg);
    }
}
