package com.lorsavio.libs.core.net.upload;

/**
 * 上传进度，与 corelib 的 Uploading 相同（总字节数、已写出字节数）。
 */
public class Uploading extends com.lorsavio.hospitalpatient.corelib.net.upload.Uploading {

    /**
     * 复制 corelib 上传过程中的进度
     */
    Uploading(com.lorsavio.hospitalpatient.corelib.net.upload.Uploading progress) {
        setTotalSize(progress.getTotalSize());
        addCurrentSize(progress.getCurrentSize());
    }
}
