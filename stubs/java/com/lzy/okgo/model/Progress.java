// Stand-in for OkGo (com.lzy.okgo): download progress.
package com.lzy.okgo.model;

public class Progress {
    public float fraction;
    public long totalSize;
}
