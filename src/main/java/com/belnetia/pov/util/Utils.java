/*
 * Builds the byte frames sent to a device and parses the text lists it sends back. Every builder
 * uses the header laid out at getCommand and differs only in the payload after byte 3, and
 * checkSuccess looks for that header at the start of a reply. The list parsers split CRLF records
 * into FileItem or VideoItem objects, and listToString writes FileItem records back in a form
 * parsePlayList accepts. setConfig maps a device name to a host string and to the shared
 * FFmpegUtils encoding settings.
 */
package com.belnetia.pov.util;

import android.text.TextUtils;

import com.belnetia.pov.ffmpeg.FFmpegUtils;
import com.belnetia.pov.model.FileItem;
import com.belnetia.pov.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Frame layout: byte 0 counts the bytes after it, bytes 1-2 are the fixed header 53 and 164,
     * and byte 3 is cmd. Here value fills bytes 4-5 big-endian: 300 gives 1, 44.
     */
    public static byte[] getCommand(byte cmd, int value) {
        byte[] order = new byte[6];
        order[0] = 5;
        order[1] = 53;
        order[2] = (byte) 164;
        order[3] = cmd;
        byte[] valueArray = shortToByteArray(value);
        order[4] = valueArray[0];
        order[5] = valueArray[1];
        return order;
    }

    /**
     * Byte 4 is the SSID length and byte 5 the password length, followed by the SSID bytes and
     * then the password bytes. SSID "ab" with password "xyz" gives an 11-byte frame whose byte 0
     * is 10. The lengths come from String.length, so getBytes must give at least that many bytes
     * or arraycopy throws.
     */
    public static byte[] getWifiCommand(byte cmd, String ssid, String password) {
        int length = 6 + ssid.length() + password.length();
        byte[] order = new byte[length];
        order[0] = (byte) (length-1);
        order[1] = 53;
        order[2] = (byte) 164;
        order[3] = cmd;
        order[4] = (byte) ssid.length();
        order[5] = (byte) password.length();
        System.arraycopy(ssid.getBytes(), 0, order, 6, ssid.length());
        System.arraycopy(password.getBytes(), 0, order, 6 + ssid.length(), password.length());
        return order;
    }

    /**
     * Fixed 42-byte frame: byte 4 holds 19, matching the current-time string copied to bytes 7 to
     * 25. Bytes 5 and 6 hold 8, matching startTime at 26 to 33 and stopTime at 34 to 41. Each time
     * string must give at least 8 bytes or arraycopy throws, and longer ones are cut to 8.
     */
    public static byte[] getTimingCommand(byte cmd, String startTime,String stopTime) {
        byte[] order = new byte[42];
        order[0] = 41;
        order[1] = 53;
        order[2] = (byte) 164;
        order[3] = cmd;
        order[4] = 19;
        order[5] = 8;
        order[6] = 8;
        System.arraycopy(TimeUtils.getNowString().getBytes(), 0, order, 7, 19);
        System.arraycopy(startTime.getBytes(), 0, order, 26, 8);
        System.arraycopy(stopTime.getBytes(), 0, order, 34, 8);
        return order;
    }

    /**
     * Byte 4 holds 19, the count of current-time bytes copied to bytes 5 to 23, which fills the
     * 24-byte frame.
     */
    public static byte[] getTimeCommand(byte cmd) {
        byte[] order = new byte[24];
        order[0] = 23;
        order[1] = 53;
        order[2] = (byte) 164;
        order[3] = cmd;
        order[4] = 19;
        System.arraycopy(TimeUtils.getNowString().getBytes(), 0, order, 5, 19);
        return order;
    }

    /**
     * A reply carries no length byte: the header must sit at bytes 0 and 1 and the echoed command
     * at byte 2. The array needs at least 3 bytes or indexing throws.
     */
    public static boolean checkSuccess(byte[] result, byte cmd) {
        return result[0] == (byte) 53 && result[1] == (byte) 164 && result[2] == cmd;
    }

    /**
     * Keeps only the low 16 bits of s, big-endian, so 513 and 66049 both give 2, 1.
     */
    public static byte[] shortToByteArray(int s) {
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            int offset = (b.length - 1 - i) * 8;
            b[i] = (byte)((s >>> offset) & 0xFF);
        }
        return b;
    }

    /**
     * Reads b[0] to b[3] as big-endian, each byte unsigned, and ignores any later bytes: 0, 0, 1,
     * 44 gives 300. A first byte of 128 or more makes the int negative.
     */
    public static int byteArrayToInt(byte[] b) {
        int value= 0;
        for (int i = 0; i < 4; i++) {
            int shift= (4 - 1 - i) * 8;
            value +=(b[i] & 0XFF) << shift;
        }
        return value;
    }

    /**
     * Big-endian over the whole array, each byte unsigned: 1, 0 gives 256, and an empty array
     * gives 0.
     */
    public static long byteToLong(byte[] b) {
        long value= 0;
        for (int i = 0; i < b.length; i++) {
            int shift= (b.length - 1 - i) * 8;
            value +=(long) (b[i] & 0X00FF) << shift;
        }
        return value;
    }

    /**
     * One record per CRLF line, with comma-separated name, size, repeat count and an optional
     * numeric id. Empty middle fields get "", "0M" or "0", but split drops trailing empty fields,
     * so a line needs three real fields or indexing throws. A non-numeric id throws
     * NumberFormatException.
     */
    public static List<FileItem> parsePlayList(String playList) {
        List<FileItem> fileItems = new ArrayList<>();
        if(!TextUtils.isEmpty(playList)) {
            String list[] = playList.split("\r\n");
            for(int i = 0; i<list.length;i++) {
                String item[] = list[i].split(",");
                FileItem fileItem = new FileItem();
                fileItem.setFileName(TextUtils.isEmpty(item[0])?"":item[0]);
                fileItem.setFileSize(TextUtils.isEmpty(item[1])?"0M":item[1]);
                fileItem.setRepeatCount(TextUtils.isEmpty(item[2])?"0":item[2]);
                // listToString output reads back: "clip,3M,2,7," splits into four fields because
                // the trailing empty one is dropped, giving id 7.
                if(item.length > 3) {
                    fileItem.setId(Integer.parseInt(TextUtils.isEmpty(item[3])?"0":item[3]));
                }
                fileItems.add(fileItem);
            }
        }
        return fileItems;
    }

    /**
     * Same record shape as parsePlayList, but the fields are split on semicolons and are name,
     * size and period, with "", "0M" and "" for empty ones. Fewer than three fields throws.
     */
    public static List<VideoItem> parseVideoList(String videoList) {
        List<VideoItem> videoItems = new ArrayList<>();
        if(!TextUtils.isEmpty(videoList)) {
            String list[] = videoList.split("\r\n");
            for(int i = 0; i<list.length;i++) {
                String item[] = list[i].split(";");
                VideoItem videoItem = new VideoItem();
                videoItem.setFileName(TextUtils.isEmpty(item[0])?"":item[0]);
                videoItem.setFileSize(TextUtils.isEmpty(item[1])?"0M":item[1]);
                videoItem.setPeriod(TextUtils.isEmpty(item[2])?"":item[2]);
                videoItems.add(videoItem);
            }
        }
        return videoItems;
    }

    /**
     * Byte 4 is the message length and the message bytes follow, so "hi" gives a 7-byte frame with
     * byte 0 equal to 6.
     */
    public static byte[] getStringCommand(byte cmd, String message) {
        int len = 5 + message.length();
        byte[] order = new byte[len];
        order[0] = (byte)(len-1);
        order[1] = 53;
        order[2] = (byte) 164;
        order[3] = cmd;
        order[4] = (byte) message.length();
        System.arraycopy(message.getBytes(), 0, order, 5, message.length());
        return order;
    }

    public static List<String> parseFileListList(String s){
        // Null or empty input gives null, not an empty list. Otherwise newlines and commas both
        // split entries and empty entries are skipped, so "a,b", newline, "c," gives a, b and c.
        if (s != null && !s.isEmpty()) {
            String [] ss = s.replace("\n", ",").split(",");
            List<String> list = new ArrayList<>();
            for (String item:ss) {
                if (!TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Each record ends with a comma before CRLF, as in "name,size,count,id,", which parsePlayList
     * reads back. Null or an empty list gives "".
     */
    public static String listToString(List<FileItem> fileItems) {
        if (fileItems == null || fileItems.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (FileItem item: fileItems) {
            sb.append(item.getFileName()).append(",")
                    .append(item.getFileSize()).append(",")
                    .append(item.getRepeatCount()).append(",")
                    .append(item.getId()).append(",")
                    .append("\r\n");
        }
        return sb.toString();
    }

    /**
     * The part after the first underscore, lowercased, picks the branch: "X_65S" gives "65s",
     * which sets 720*720 at 1M. Besides returning a host string, a matching id overwrites the
     * static FFmpegUtils.RESOLUTION and BIT_RATE. A name with no underscore, or an id that matches
     * no branch, returns the default host and leaves both fields unchanged.
     */
    public static String setConfig(String deviceName) {
        String ip = "10.0.0.0";
        String [] res = deviceName.split("_");
        if (res ==null || res.length < 2) {
            return ip;
        }
        String id = res[1].toLowerCase();
        if("50z".equals(id) || "50s".equals(id) || "65z".equals(id)) {
            ip = "192.168.2.1";
            FFmpegUtils.RESOLUTION = "512*512";
            FFmpegUtils.BIT_RATE = "1M";
        } else if("65s".equals(id) || "65h".equals(id) || "65x".equals(id)) {
            ip = "192.168.2.1";
            FFmpegUtils.RESOLUTION = "720*720";
            FFmpegUtils.BIT_RATE = "1M";
        } else if("100z".equals(id) || "1m768".equals(id)) {
            ip = "192.168.0.1";
            FFmpegUtils.RESOLUTION = "768*768";
            FFmpegUtils.BIT_RATE = "1M";
        } else if("100s".equals(id) || "1m1024".equals(id)) {
            ip = "192.168.0.1";
            FFmpegUtils.RESOLUTION = "1024*1024";
            FFmpegUtils.BIT_RATE = "1M";
        } else if("100h".equals(id)) {
            ip = "192.168.43.1";
            FFmpegUtils.RESOLUTION = "1024*1024";
            FFmpegUtils.BIT_RATE = "1M";
        } else if("60h".equals(id) || "50x".equals(id)) {
            ip = "192.168.43.1";
            FFmpegUtils.RESOLUTION = "720*720";
            FFmpegUtils.BIT_RATE = "1M";
        } else if("360".equals(id)) {
            ip = "192.168.43.1";
            FFmpegUtils.RESOLUTION = "1300*512";
            FFmpegUtils.BIT_RATE = "2M";
        } else if("130".equals(id)) {
            ip = "192.168.43.1";
            FFmpegUtils.RESOLUTION = "1024*1024";
            FFmpegUtils.BIT_RATE = "4M";
        } else if("78h".equals(id)) {
            ip = "192.168.43.1";
            FFmpegUtils.RESOLUTION = "960*960";
            FFmpegUtils.BIT_RATE = "1M";
        }else if("30s".equals(id)) {
            ip = "192.168.2.1";
            FFmpegUtils.RESOLUTION = "512*512";
            FFmpegUtils.BIT_RATE = "1M";
        }else if("2049".equals(id)) {
            ip = "192.168.43.1";
            FFmpegUtils.RESOLUTION = "800*800";
            FFmpegUtils.BIT_RATE = "2M";
        }

        return ip;
    }

    /**
     * Same frame header as getCommand(byte, int), but byte 4 is id and byte 5 is value cut to 8
     * bits.
     */
    public static byte[] getCommand(byte cmd, byte id, int value) {
        byte[] order = new byte[6];
        order[0] = 5;
        order[1] = 53;
        order[2] = (byte) 164;
        order[3] = cmd;
        order[4] = id;
        order[5] = (byte)value;
        return order;
    }

    /**
     * Shifts out one byte per step from the end, so 258 gives six zero bytes, then 1, 2. The shift
     * keeps the sign, so -1 gives eight bytes of 0xFF.
     */
    public static byte[] longToByte(long number) {
        long temp = number;
        byte[] b = new byte[8];
        for(int i=b.length-1;i>=0;i--){
            b[i] = (byte) (temp&0xff);// big-endian: lowest byte goes last
            temp = temp>>8;
        }
        return b;
    }
}
