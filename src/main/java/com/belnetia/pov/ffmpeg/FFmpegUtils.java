/*
 * Converts an image or video file into an H.264 MP4 by running the ffmpeg binary through the
 * FFmpeg library, and reports the result to a TransCodeCallBack. Callers get the shared instance
 * from getInstance and must call initFFmpeg first, because both transcode methods call execute on
 * the FFmpeg object that only initFFmpeg sets. Each transcode classifies the input with
 * checkFileType and derives an output file in a temp folder beside the input with getOutputPath.
 * It then fills in a command template and splits it into arguments with toArgs. On success an
 * RxBus TRANSCODE_SUCCESS event is posted before the callback receives the output path.
 */
package com.belnetia.pov.ffmpeg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnetia.pov.Constant;
import com.belnetia.pov.PovException;
import com.belnetia.pov.model.Event;
import com.belnetia.pov.util.RxBus;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FFmpegUtils {

    private final String TAG = getClass().getName();

    /**
     * Read when each command is built, so a change affects only later transcodes. It is passed to
     * ffmpeg's -s option, which sets the final frame size after any filter graph.
     */
    public static String RESOLUTION = "512*512";

    public static int FRAME_RATE = 24;

    /**
     * Passed to -b:v as the video bit rate target in every command both methods build.
     */
    public static String BIT_RATE = "1M";

    /**
     * Null until initFFmpeg runs.
     */
    private FFmpeg mFFmpeg;

    /**
     * Lazily created by getInstance and shared by every caller, together with its mFFmpeg.
     */
    private static FFmpegUtils mInstance;

    private FFmpegUtils() {

    }

    /**
     * Binds the library's FFmpeg instance for this context and asks it to load the binary. The
     * load outcome is only logged, so the caller is given no signal of success or failure.
     * Exceptions and LinkageError, such as a native library failing to link, are caught and logged
     * instead of reaching the caller.
     */
    public void initFFmpeg(Context context) {
        try {
            mFFmpeg = FFmpeg.getInstance(context);
            mFFmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onFailure() {
                    Log.d(TAG, "Import failed");
                }

                @Override
                public void onSuccess() {
                    Log.d(TAG, "Import success");
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "Import finish");
                }
            });
        } catch (final Exception | LinkageError e) {
            Log.d(TAG, "Import exception:" + e.getMessage());
        }
    }

    public static FFmpegUtils getInstance() {
        if (mInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (FFmpegUtils.class) {
                if (mInstance == null) {
                    mInstance = new FFmpegUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Throws PovException for any type other than 1 or 2 before anything runs, and IOException
     * from getOutputPath when the input file is missing. Once execute accepts the arguments, the
     * outcome arrives later through the handler, not as a return value.
     */
    public void transCodeFile(String inputPath, String outputFileName, int frameRate, final TransCodeCallBack callBack) throws PovException, IOException, FFmpegCommandAlreadyRunningException {
        int fileType = checkFileType(inputPath);
        String cmd = "";
        final String outputPath = getOutputPath(inputPath, outputFileName);
        // Video input: baseline profile at level 3 with one reference frame, and audio re-encoded
        // to stereo MP3 at 22050 Hz.
        if (fileType == 2) {
            cmd = "-i %in -c:v libx264 -vprofile baseline -level 3 -s " + RESOLUTION + " -r "
                    + frameRate + " -refs 1 -b:v " + BIT_RATE + " -c:a libmp3lame -ac 2 -ar 22050 -pix_fmt yuvj420p %out";
        } else if (fileType == 1) {
            // Image input: -loop 1 repeats the single frame and -t 5 stops the output at 5
            // seconds, giving a 5 second clip. No audio codec is named because a still has no
            // sound.
            cmd = "-loop 1 -i %in -c:v libx264 -vprofile baseline -level 3 -s " + RESOLUTION + " -r "
                    + frameRate + " -refs 1 -b:v " + BIT_RATE + " -ac 2 -ar 22050 -pix_fmt yuvj420p -t 5 %out";
        } else {
            throw new PovException("File format not support");
        }
        String[] cmds = toArgs(cmd, inputPath, outputPath);
        mFFmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String message) {
                Log.d(TAG, "Transcoding success: " + message);
                // The event is posted before callBack.onSuccess, so bus listeners may react before
                // the caller sees the path.
                RxBus.getInstance().post(new Event<>(Constant.TRANSCODE_SUCCESS, null));
                callBack.onSuccess(outputPath);
            }

            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "Transcoding failed: " + message);
                // The callback gets ffmpeg's own message behind a fixed prefix.
                callBack.onFailed("Trans code failed:" + message);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * For a video, the same input is read twice and each copy is scaled to 512x512. The first copy
     * is padded into a 1300x512 canvas at x=69, and the second is overlaid at x=719. The copies
     * therefore span 69-581 and 719-1231, leaving 69 px at each outer edge and a 138 px gap. The
     * result is then scaled by -s RESOLUTION. A picture first becomes a 5 second clip, which
     * onSuccess feeds back through the video path.
     */
    public void transCodeCylindricalFile(String inputPath, String outputFileName, int frameRate, final TransCodeCallBack callBack) throws PovException, IOException, FFmpegCommandAlreadyRunningException {
        // Declared final so the handler can read it later and choose between finishing and a
        // second pass.
        final int fileType = checkFileType(inputPath);
        String cmd = "";
        final String outputPath = getOutputPath(inputPath, outputFileName);
        if (fileType == 2) {
            // The same path is given twice, so the filter graph sees it as two separate video
            // streams, [0:v] and [1:v].
            cmd = "-i %in -i %in"
                    + " -filter_complex [0:v]scale=512:512,pad=1300:512:69:0[a];[1:v]scale=512:512[b];[a][b]overlay=719 -c:v libx264 -vprofile baseline -level 3 -s " + RESOLUTION + " -r "
                    + frameRate + " -refs 1 -b:v " + BIT_RATE + " -c:a libmp3lame -ac 2 -ar 22050 -pix_fmt yuvj420p %out";
        } else if (fileType == 1) {
            cmd = "-loop 1 -i %in -c:v libx264 -vprofile baseline -level 3 -s " + RESOLUTION + " -r "
                    + frameRate + " -refs 1 -b:v " + BIT_RATE + " -ac 2 -ar 22050 -pix_fmt yuvj420p -t 5 %out";
        } else {
            throw new PovException("File format not support");
        }
        String[] cmds = toArgs(cmd, inputPath, outputPath);
        mFFmpeg.execute(cmds, new ExecuteBinaryResponseHandler() {
            @Override
            public void onSuccess(String message) {
                Log.d(TAG, "Transcoding success: " + message);
                try {
                    // Trace for photo.jpg with an empty name: the first pass writes
                    // temp/photo.mp4, which checkFileType sees as type 2. The second pass then
                    // writes temp/temp/photo.mp4, and that path reaches callBack.
                    if (fileType == 2) {
                        RxBus.getInstance().post(new Event<>(Constant.TRANSCODE_SUCCESS, null));
                        callBack.onSuccess(outputPath);
                    } else {
                        // an image is first turned into a video, which then goes through the video path
                        transCodeCylindricalFile(outputPath, outputFileName,
                                frameRate, callBack);
                    }
                } catch (Exception e) {
                    // An exception from the second pass is only printed; no callback method is
                    // called for it.
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(String message) {
            }

            @Override
            public void onFailure(String message) {
                Log.d(TAG, "Transcoding failed: " + message);
                callBack.onFailed("Trans code failed:" + message);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Splits cmd on single spaces into ffmpeg's arguments, then puts the paths in place of %in and
     * %out, so a path that holds a space stays one argument.
     */
    private static String[] toArgs(String cmd, String inputPath, String outputPath) {
        // Every template uses single spaces, so no empty arguments arise. However, a RESOLUTION or
        // BIT_RATE value containing a space would be split into two arguments.
        String[] args = cmd.split(" ");
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("%in")) {
                args[i] = inputPath;
            } else if (args[i].equals("%out")) {
                args[i] = outputPath;
            }
        }
        return args;
    }

    /**
     * Returns 1 for images, 2 for videos and gif, and 3 otherwise. It matches a substring anywhere
     * in the lower-cased name and tests image extensions first, so clip.jpg.mp4 yields 1 and
     * clip.mp4 yields 2.
     */
    private int checkFileType(String path) {
        File file = new File(path);
        String fileName = file.getName().toLowerCase(Locale.US);
        if (fileName.contains(".jpg") || fileName.contains(".jpeg") || fileName.contains(".png")
                || fileName.contains(".bmp")) {
            return 1;
        }
        if (fileName.contains(".gif") || fileName.contains(".mp4") || fileName.contains(".avi")
                || fileName.contains(".mkv") || fileName.contains(".rmvb") || fileName.contains(".wmv")
                || fileName.contains(".mov") || fileName.contains(".flv")) {
            return 2;
        }
        // Both transcode methods turn this value into a PovException.
        return 3;
    }

    /**
     * 获取文件的输出路径
     */
    public static String getOutputPath(String filePath, String outputFileName) throws IOException {
        File inputFile = new File(filePath);
        // Checked before the temp folder is made, so a missing input leaves the disk unchanged.
        if (!inputFile.exists()) {
            throw new IOException("File not exist");
        }

        File parent = inputFile.getParentFile();
        // The output goes into a temp folder that sits next to the input file, shared by all
        // inputs in that folder.
        File tempFolder = new File(parent, "temp");
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        // With a null or empty name, only the last extension is dropped: clip.final.mov becomes
        // temp/clip.final.mp4. A name with no dot makes lastIndexOf return -1, and substring then
        // throws.
        if (TextUtils.isEmpty(outputFileName)) {
            String fileName = inputFile.getName();
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
            return tempFolder.getPath() + File.separator + fileName + ".mp4";
        } else {
            // The given name is used as is, with .mp4 appended: out gives temp/out.mp4, and
            // out.mp4 gives temp/out.mp4.mp4.
            return tempFolder.getPath() + File.separator + outputFileName + ".mp4";
        }
    }

}
