/*
 * Static helpers for checking, deleting, writing and reading files and for closing streams. String
 * paths go through getFileByPath, which gives null for a null or blank path. isExists, deleteFile
 * and writeFileFromIS treat that null as failure instead of throwing. Two writers copy a stream in
 * 64 KiB chunks: writeFileFromIS recreates the file from empty, and writeFileFromIs continues an
 * existing file from a given offset. Stream cleanup goes through closeIO, which swallows close
 * errors.
 */
package com.belnetia.pov.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;

public final class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Always throws, so even reflection cannot build an instance of this static holder.
     */
    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static boolean isExists(String filePath) {
        return isExists(getFileByPath(filePath));
    }

    /**
     * True only for an existing regular file; a directory at the path gives false.
     */
    public static boolean isExists(File file) {
        return file != null && file.exists() && file.isFile();
    }


    /**
     * Return the file by path.
     *
     * @param filePath The path of file.
     * @return the file
     */
    public static File getFileByPath(String filePath) {
        // A null, empty or whitespace-only path gives null instead of a File.
        return isSpace(filePath) ? null : new File(filePath);
    }


    public static boolean deleteFile(String srcFilePath) {
        return deleteFile(getFileByPath(srcFilePath));
    }

    /**
     * Delete file.
     *
     * @param srcFile The source file.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean deleteFile(File srcFile) {
        // Directories are never removed, because isFile short-circuits to false before delete
        // runs.
        return srcFile != null && srcFile.exists() && srcFile.isFile() && srcFile.delete();
    }

    /**
     * True for null, the empty string and strings made only of Character.isWhitespace characters.
     */
    private static boolean isSpace(String s) {
        if (s == null) return true;
        for (int i = 0, len = s.length(); i < len; ++i) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Write file from input stream, replacing any existing file.
     *
     * @param filePath The path of file.
     * @param is       The input stream.
     * @param length   The number of bytes to write at most.
     * @return the number of bytes written
     */
    public static long writeFileFromIS(final String filePath, final InputStream is, final long length) throws IOException {
        File file = getFileByPath(filePath);
        long filePosition = 0;
        if (file == null) return filePosition;
        // Parent folders are made before the stream is checked, so a null stream still leaves them
        // behind but never replaces the file.
        if(file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (is == null) return filePosition;
        // Deleting and then creating drops any old content; a createNewFile failure is not caught
        // and reaches the caller as IOException.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            byte data[] = new byte[64 * 1024];
            int len = 0;
            // length caps the bytes copied, and the next line trims the last chunk: with length
            // 100000 and full 65536-byte reads, the writes are 65536, then min(65536, 34464) =
            // 34464, and the loop stops at 100000. End of stream first leaves a shorter file.
            while (filePosition < length && (len = is.read(data)) != -1) {
                len = (int) Math.min(len, length - filePosition);
                fos.write(data, 0, len);
                filePosition += len;
            }
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input stream is not closed here and stays with the caller.
            closeIO(fos);
        }
        return filePosition;
    }

    /**
     * nowPosition is the offset to start at, and length is the absolute end offset, not a byte
     * count: nowPosition 1000 and length 5000 write at most 4000 bytes and return 5000. If
     * nowPosition is already at or past length, it comes back unchanged.
     */
    public static long writeFileFromIs(final String filePath,long nowPosition, final long length , final InputStream is) throws IOException {
        File file = getFileByPath(filePath);
        long filePosition = nowPosition;

        if (!file.exists()) {
            return 0;
        }
        RandomAccessFile raf = null;
        try {
            // Mode "rwd" makes every write of file content reach the storage device before write
            // returns.
            raf = new RandomAccessFile(file,"rwd");
            raf.seek(filePosition);
            byte data[] = new byte[64 * 1024];
            int len = 0;
            while (filePosition<length && ((len = is.read(data)) != -1)) {
                len = (int) Math.min(len, length - filePosition);
                raf.write(data, 0, len);
                filePosition = filePosition + len;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(raf);
        }
        return filePosition;
    }


    /**
     * Return the string of file.
     *
     * @param file        The file.
     * @param charsetName The name of charset.
     * @return the string of file
     */
    public static String readFileToString(final File file, final String charsetName) {
        // Gives null for a missing file or a directory and when reading fails, while an empty file
        // gives "".
        if (!isExists(file)) return null;
        BufferedReader reader = null;
        try {
            StringBuilder sb = new StringBuilder();
            // A blank charset name uses the platform default. An unknown name throws
            // UnsupportedEncodingException, which is an IOException, so it is caught below and
            // null is returned.
            if (isSpace(charsetName)) {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            } else {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charsetName));
            }
            // readLine strips line terminators and nothing adds them back, so a file with "a" and
            // "b" on two lines gives "ab".
            String line = reader.readLine();
            if (line != null) {
                sb.append(line);
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeIO(reader);
        }
        return null;
    }


    /**
     * Close closable.
     *
     * @param closeables closeables
     */
    public static void closeIO(final Closeable... closeables) {
        // Accepts a null array and null entries, so finally blocks can pass a stream that never
        // opened.
        if (closeables == null) return;
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    // A failed close is printed and the loop goes on, so one failure does not keep
                    // the rest open.
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Gives whole binary units, truncated: 1536 gives "1K", 1048575 gives "1023K" and 3 * 1024^3
     * gives "3G". Negative counts stay in bytes, as in "-5B".
     */
    public static String getFileSize(long fileSize) {
        String s = "B";
        if (fileSize < 1024) {
            s = "B";
        } else if (fileSize < 1024 * 1024) {
            s = "K";
            fileSize = fileSize / 1024;
        } else if (fileSize < 1024 * 1024 * 1024) {
            s = "M";
            fileSize = fileSize / 1024 / 1024;
        } else {
            s = "G";
            fileSize =  fileSize / 1024 / 1024 / 1024;
        }
        return fileSize + s;
    }

}
