/*
 * Static helpers for building storage paths, creating and deleting files and directories,
 * formatting sizes, hashing files and reading text on Android storage. Paths are plain strings
 * built by concatenation. getSystemPath picks external storage when it is mounted writable and
 * otherwise the app data directory, and the create methods append a caller-supplied name before
 * handing off to createFile, which makes any missing parent directories. Deletion runs as a mutual
 * recursion between deleteDir and deleteFileInDir, while clearDir recurses on its own. Most
 * failures are logged and turned into null, false or empty results; the hash methods throw
 * instead.
 */
package com.alritro.machao.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    public static final String PATH_SEPARATOR = System.getProperty("file.separator");
    /**
     * Read once at class load and has no trailing separator, so every method that prefixes it
     * expects the appended path to start with a separator, e.g. "/app/log.txt".
     */
    public final static String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Algorithm names meant for getHash, which passes them on to MessageDigest.getInstance.
     */
    public static final String HASH_TYPE_MD5 = "MD5";
    public static final String HASH_TYPE_SHA1 = "SHA1";
    public static final String HASH_TYPE_SHA1_256 = "SHA-256";
    public static final String HASH_TYPE_SHA1_384 = "SHA-384";
    public static final String HASH_TYPE_SHA1_512 = "SHA-512";

    /**
     * Binary units; the size helpers divide by these with integer division, so their results are
     * truncated, not rounded.
     */
    public static final long ONE_KB = 1024;
    public static final long ONE_MB = 1024 * ONE_KB;
    public static final long ONE_GB = 1024 * ONE_MB;

    /**
     * 用于hash时使用的
     */
    public static char[] hexChar = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Returns true only when the state is MEDIA_MOUNTED; read-only mounts and every other state
     * give false.
     */
    public static boolean isExternalStorageWriteable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return false;
        }
        return false;
    }

    public static String getExternalStoragePath() {
        return EXTERNAL_STORAGE_PATH;
    }

    /**
     * Returns the app's private data directory with a trailing separator, or null when the package
     * manager cannot find this package.
     */
    public static String getAPKDataPath(Context context) {
        String filesDirString = null;
        PackageManager manager = context.getPackageManager();
        ApplicationInfo info = null;
        try {
            info = manager.getApplicationInfo(context.getPackageName(), 0);
            filesDirString = info.dataDir + File.separatorChar;
        } catch (NameNotFoundException ex) {
            Log.e(FileUtils.class.getSimpleName(), ex.toString());
        }
        return filesDirString;
    }

    /**
     * 获取app可用写入目录
     * 外部存储或内部私有目录
     * 获取外部存在时，返回外部存储路径
     *
     * @param context
     * @return
     */
    public static String getSystemPath(Context context) {
        String path = null;
        try {
            // Both branches yield a path ending in a separator, so callers can append a bare file
            // name; if anything throws, the result stays null.
            if (isExternalStorageWriteable()) {
                path = getExternalStoragePath() + PATH_SEPARATOR;
            } else {
                path = getAPKDataPath(context);
            }
        } catch (Exception e) {
            Log.e(FileUtils.class.getSimpleName(), e.toString());
        }
        return path;
    }

    /**
     * Returns the text after the last separator, e.g. "a/b/c.txt" gives "c.txt"; null input gives
     * null.
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String name = path;
        int i = path.indexOf(PATH_SEPARATOR);
        if (i > 0) {
            name = path.substring(path.lastIndexOf(PATH_SEPARATOR) + 1);
        }
        return name;
    }

    public static String getFileNameNoPostfix(String path) {
        if (path == null) {
            return null;
        }

        String value = getFileName(path);

        int lastIndex = value.lastIndexOf("");
        if (lastIndex >= 0) {
            value = value.substring(0, lastIndex);
        }
        return value;
    }

    public static String getPostfix(String path) {
        if (path == null) {
            return null;
        }
        String value = "";
        int lastIndex = path.lastIndexOf("");
        if (lastIndex >= 0) {
            value = path.substring(lastIndex);
        }
        return value;
    }

    /**
     * get file size in kb
     *
     * @param filePath
     * @return kb
     */
    public static long getFileSize(String filePath) {
        // Returns -1 for a null or empty path and 0 for a missing file; otherwise whole kilobytes
        // rounded down, so a 2047-byte file gives 1.
        if (TextUtils.isEmpty(filePath)) {
            return -1;
        }
        File file = new File(filePath);
        long size = 0;
        if (file.exists()) {
            size = file.length() / ONE_KB;
        } else {
            System.out.println("file not exists: " + filePath);
        }
        return size;
    }

    /**
     * Picks the largest unit with a nonzero whole quotient and truncates: 1,610,612,736 bytes (1.5
     * GB) gives "1 GB" and 1536 gives "1 KB"; zero or negative sizes fall through to the bytes
     * form, e.g. "-2048 bytes".
     */
    public static String getDisplaySizeFromByteSize(long size) {
        String fileSize = null;
        long temp = 0;
        temp = size / ONE_GB;
        if (temp > 0) {
            fileSize = String.valueOf(temp) + " GB";
        } else {
            temp = size/ONE_MB;
            if ( temp > 0 ) {
                fileSize = String.valueOf(temp) + " MB";
            } else {
                temp = size/ONE_KB;
                if (temp > 0) {
                    fileSize = String.valueOf(temp) + " KB";
                } else {
                    fileSize = String.valueOf(size) + " bytes";
                }
            }
        }
        return fileSize;
    }

    /**
     * check directory is exists;
     *
     * @param dir directory to check
     * @return true if is exists and is directory
     */
    public static boolean isDir(File dir) {
        return dir.exists() && dir.isDirectory();
    }

    /**
     * check file is exists;
     *
     * @param file file to check
     * @return true if is exists and is file
     */
    public static boolean isFile(File file) {
        return file.exists() && file.isFile();
    }

    /**
     * check directory is empty
     *
     * @param dir directory to check
     * @return true if dir exists, is a directory and is empty
     */
    public static boolean isEmpty(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return false;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, and that case is also reported as empty.
        return files == null || files.length == 0;
    }


    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     * @return boolean
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            // FileOutputStream creates or truncates the target, so an existing file at newPath is
            // overwritten; a missing source or unwritable target ends as an IOException, which is
            // printed, and the method returns false.
            FileChannel inputChannel = new FileInputStream(oldPath).getChannel();
            FileChannel outputChannel = new FileOutputStream(newPath).getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            inputChannel.close();
            outputChannel.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取目录下所有文件
     *
     * @param dir
     * @return
     */
    public static File[] getFileInDir(File dir) {
        // Returns null when the directory does not exist; for an existing plain file, listFiles
        // itself returns null.
        if (!dir.exists()) {
            return null;
        }
        return dir.listFiles();
    }

    public static File[] getFileInDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return getFileInDir(new File(path));
    }

    public static File[] getFileInExternalStorageDir(String path) {
        // The relative path is appended directly to the storage root, so it must begin with a
        // separator.
        path = getExternalStoragePath() + path;
        return getFileInDir(path);
    }

    public static File createFile(String path) {
        // Requires at least one "/" in path, since lastIndexOf returns -1 otherwise and substring
        // throws; only the parent directories are created, and the returned File is not created on
        // disk.
        String dirStr = path.substring(0, path.lastIndexOf("/"));
        File dirFile = new File(dirStr);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return new File(path);
    }

    public static File createFileInExternalStorage(String path) {
        // Returns null rather than a File when external storage is not mounted writable.
        if (!isExternalStorageWriteable()) {
            return null;
        }
        path = getExternalStoragePath() + path;
        return createFile(path);
    }

    public static File createFileInAPKDataPath(Context context, String fileName) {
        String path = getAPKDataPath(context);
        path = path + fileName;
        return createFile(path);
    }

    public static File createFile(Context context, String fileName) {
        String path = getSystemPath(context);
        path = path + fileName;
        return createFile(path);
    }

    /**
     * 创建文件夹
     *
     * @param dir 要创建的文件夹
     * @return true if create successfully
     */
    public static boolean createDir(File dir) {
        // An existing path counts as success only if it is a directory; otherwise mkdirs creates
        // every missing level and reports whether that worked.
        if (dir.exists()) {
            return dir.isDirectory();
        }
        return dir.mkdirs();
    }

    public static boolean createDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        return createDir(new File(dir));
    }


    public static boolean createDirInExternalStorage(String dir) {
        if (!isExternalStorageWriteable()) {
            return false;
        }
        dir = getExternalStoragePath() + dir;
        return createDir(dir);
    }

    /**
     * 删除文件
     *
     * @param filePath 文件绝对路径
     * @return true 删除成功
     */
    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // A path that is already gone counts as deleted; a directory is never removed here and
        // yields false.
        if (!file.exists()) {
            return true;
        }
        if (file.isFile()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 删除目录以及所有文件
     *
     * @param dirPath 目录绝对路径
     */
    public static void deleteDir(String dirPath) {
        try {
            // Contents must go first because File.delete only removes empty directories; a failed
            // delete of the directory itself goes unreported.
            deleteFileInDir(dirPath);
            File dir = new File(dirPath.toString());
            dir.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空目录下所有内容
     *
     * @param path
     */
    public static boolean deleteFileInDir(String path) {
        File dirFile = new File(path);
        // Stays false unless at least one subdirectory is met, so a directory holding only files
        // returns false even when every file was deleted.
        boolean flag = false;
        if (!dirFile.exists()) {
            return flag;
        }

        if (!dirFile.isDirectory()) {
            return flag;
        }
        String[] tempList = dirFile.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Avoids a doubled separator when path already ends with one.
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // Subdirectories are emptied and then removed through deleteDir, which calls back into
            // this method, so nested trees are removed depth first.
            if (temp.isDirectory()) {
                deleteFileInDir(path + "/" + tempList[i]);//先删除文件夹里面的文件
                deleteDir(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    public static boolean clearDir(String dirPath) {
        File dir = new File(dirPath);
        return clearDir(dir);
    }

    /**
     * 清空目录下所有内容
     *
     * @param dir
     * @return false if parameter is null or dir is a file
     */
    public static boolean clearDir(File dir) {
        if (dir == null) {
            return false;
        }
        // A missing directory is treated as already clear; the directory itself is kept and only
        // its children are removed.
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] childeren = dir.listFiles();
        if (childeren == null || childeren.length == 0) {
            return true;
        }
        for (File child : childeren) {
            if (child.exists()) {
                // A subdirectory's children go first so that the following delete can succeed;
                // results of individual deletes are ignored and the method still returns true.
                if (child.isDirectory()) {
                    clearDir(child);
                }
                child.delete();
            }
        }
        return true;
    }


    /**
     * 获取文件hash值；
     *
     * @param path     文件路径
     * @param hashType hash算法；{@see MD5，SHA1，SHA-256，SHA-384，SHA-512}
     * @return 成功则返回hash值字符串（以16进制表示），否则抛出异常
     * @throws Exception
     */
    public static String getHash(String path, String hashType) throws Exception {
        // Streams the file in 1 KB chunks into the digest; an unknown hashType makes getInstance
        // throw NoSuchAlgorithmException, and read errors propagate as IOException.
        InputStream fis = new FileInputStream(path);
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance(hashType);
        int numRead = 0;
        while ((numRead = fis.read(buffer)) > 0) {
            md5.update(buffer, 0, numRead);
        }
        fis.close();
        return toHexString(md5.digest());
    }

    /**
     * Computes an MD5 digest like getHash does, but encodes it byte by byte, so the result always
     * has two hex digits per byte (32 characters); an unavailable algorithm is rethrown as
     * RuntimeException.
     */
    public static String md5(File file) throws IOException {
        InputStream fis;
        MessageDigest md5 = null;
        fis = new FileInputStream(file);
        int nread = 0;
        byte[] byteArray = new byte[1024];
        try {
            md5 = MessageDigest.getInstance("MD5");
            while ((nread = fis.read(byteArray)) != -1) {
                if (nread > 0) {
                    md5.update(byteArray, 0, nread);
                }
            }
            fis.skip(0);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        } finally {
            fis.close();
        }
        byte[] byteDigest = md5.digest();

        int j = byteDigest.length;
        char str[] = new char[j * 2];
        int k = 0;
        for (int i = 0; i < j; i++) {
            byte byte0 = byteDigest[i];
            // The arithmetic shift sign-extends negative bytes, so the mask keeps only the high
            // nibble: 0xa5 is -91, -91 >> 4 is -6, and -6 & 0xf is 10, giving 'a', then 0xa5 & 0xf
            // gives '5'.
            str[k++] = hexChar[byte0 >> 4 & 0xf];
            str[k++] = hexChar[byte0 & 0xf];
        }
        return new String(str);
    }

    /**
     * 将二进制转换成16进制
     *
     * @param buffer
     * @return
     */
    public static String toHexString(byte[] buffer) {
        // Signum 1 reads the bytes as an unsigned magnitude, and toString(16) drops leading zeros,
        // so {0x00, 0x1f} gives "1f" and an empty array gives "0".
        BigInteger big = new BigInteger(1, buffer);
        return big.toString(16);

    }


    /**
     * 读取文件内容
     *
     * @param file
     * @return
     */
    public static String readFile(File file) {
        if (file == null) {
            return null;
        }
        // Starts as the empty string, which is what comes back if the file cannot be opened.
        String result = new String();
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = new FileInputStream(file);
            // Decodes with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer strBuffer = new StringBuffer();
            // readLine strips line terminators and a "\n" is appended after every line, so
            // "a\r\nb" comes back as "a\nb\n".
            while ((result = reader.readLine()) != null) {
                strBuffer.append(result);
                strBuffer.append("\n");
            }
            result = strBuffer.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return result;
    }
}
