/*
 * Lets a transcode caller receive either the output file path or a failure message.
 */
package com.belnetia.pov.ffmpeg;

public interface TransCodeCallBack {

    void onSuccess(String outputPath);

    void onFailed(String msg);

}
