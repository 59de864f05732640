/*
 * Mutable progress holder. The total is set by the caller, and the current count only grows,
 * through addCurrentSize, as chunks are written.
 */
package com.lorsavio.hospitalpatient.corelib.net.upload;

/**
 * 上传进度：一次上传的所有文件共用一个对象，每写出一段数据就通过 BaseUpLoadObserver.onHandleUploading 通知一次。
 */
public class Uploading {

    /** 所有文件的总字节数 */
    private long totalSize;

    /** 已写出的字节数 */
    private long currentSize;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    /**
     * 累加已写出的字节数
     */
    public void addCurrentSize(long bytes) {
        // Plain addition with no clamp to totalSize. Any percentage is left to the reader of these
        // values.
        this.currentSize += bytes;
    }
}
