/*
 * Delivers either a list of FileItem objects or a failure message to its implementer.
 */
package com.belnetia.pov.ffmpeg;

import com.belnetia.pov.model.FileItem;

import java.util.List;

public interface UploadCallBack {

    void onSuccess(List<FileItem> fileItems);

    void onFailed(String msg);

}
