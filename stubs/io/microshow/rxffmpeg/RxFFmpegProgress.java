// Stand-in for the RxFFmpeg library (not on Maven Central): one progress report of an ffmpeg run.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    // 0..100
    public int progress;
    // output time reached so far, in ms
    public long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
