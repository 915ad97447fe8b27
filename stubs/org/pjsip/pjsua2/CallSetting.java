// Stand-in for pjsip's pjsua2 (org.pjsip.pjsua2), not the real library: how many audio and video streams a call offers.
package org.pjsip.pjsua2;

public class CallSetting {
    private long audioCount = 1;
    private long videoCount = 1;

    public void setAudioCount(long audioCount) { this.audioCount = audioCount; }
    public long getAudioCount() { return audioCount; }
    public void setVideoCount(long videoCount) { this.videoCount = videoCount; }
    public long getVideoCount() { return videoCount; }
}
