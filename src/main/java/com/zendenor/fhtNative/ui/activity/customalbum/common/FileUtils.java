package com.zendenor.fhtNative.ui.activity.customalbum.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zendenor.fhtNative.common.Constants;
import com.zendenor.fhtNative.common.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tools for file operation
 *
 */
public class FileUtils {

    /**
     * Determine whether the specified path of a file exists
     * 
     * @param filepath
     * @return
     */
    public static boolean isFileExists(String filepath) {
        if (StringUtils.isEmpty(filepath)) {
            return false;
        }

        File mFile = new File(filepath);
        return mFile.exists();
    }

    /**
     * Get a file of given path size (byte)
     * 
     * @param filepath
     * @return
     */
    public static long getFileSize(String filepath) {
        // File.length() also returns 0 for a missing file, so 0 does not mean the file exists and
        // is empty.
        if (StringUtils.isEmpty(filepath)) {
            return 0;
        }
        File mFile = new File(filepath);
        return mFile.length();
    }

    /**
     * Read a specified location of the image file
     * 
     * @param filepath
     * @return
     */
    public static Bitmap getBitmap(String filepath) {
        Bitmap bitmap = null;
        bitmap = compressImg(filepath);
        return bitmap;
    }

    /**
     * Compression read to memory image
     * 
     * @param filepath
     * @return
     */
    public static Bitmap compressImg(String filepath) {
        // Decodes twice: the first pass reads only the dimensions, so a large image is never
        // loaded at full size before its sample size is known.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, opts);
        opts.inSampleSize = compress(opts, 200, 200);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, opts);
    }

    // compression of large pictures
    public static int compress(BitmapFactory.Options options, int targetWidth,
            int targetHeight) {
        double w = options.outWidth;
        double h = options.outHeight;
        // This checks a fixed 200 px, not the target arguments, so smaller images decode at full
        // size. If the bounds decode fails, outWidth is -1 and this also returns 1.
        if (w < 200 || h < 200)
            return 1;
        // Takes the smaller ratio so neither side drops below its target. Example: 1000x600 with a
        // 200x200 target gives min(5, 3) = 3. The decoder may round this down to a power of two.
        return (int) Math.min(Math.floor(w / targetWidth),
                Math.floor(h / targetHeight));
    }

    /**
     * Download pictures according to the path
     * 
     * @param imgUrl
     * @return
     */
    public static Bitmap downLoadBitmap(String imgUrl) {
        Bitmap bitmap = null;
        try {
            // Returns null on any exception, including a malformed URL or a timeout, and also when
            // the server does not answer 200. Callers must handle null.
            bitmap = BitmapFactory.decodeStream(getImageStream(imgUrl));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Get image input stream
    public static InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        // This changes a JVM-wide property, so it turns off keep-alive for every later URL
        // connection in the process.
        System.setProperty("http.keepAlive", "false");
        /* Open an HttpURLConnection to the connection */
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        /* Set up a time 5 seconds */
        conn.setConnectTimeout(5 * 1000);
        /* Set the input stream */
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        // Any status other than 200 returns a null stream rather than throwing.
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            InputStream inputStream = conn.getInputStream();
            return inputStream;
        }
        return null;
    }

    // Get picture bytes
    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int rc = 0;
        // Loops until read returns -1 or 0 and does not close the stream. Closing it is the
        // caller's job.
        while ((rc = inStream.read(buff, 0, 1024)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        return in2b;

    }

    /**
     * Save a bitmap as JPEG named picName in the cache folder
     */
    public static void saveBitmap(Bitmap bm, String picName) throws IOException {
        StringUtils.saveFile(bm, picName + ".jpg", Constants.PROGECT_CACHE_PATH);
    }
}
