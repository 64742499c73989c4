/*
 * Runs the voice call screen unchanged, only flagging its title and saved record as video.
 */
package com.zalbero.dongmibangshou.chat.ui;

/**
 * 视频通话: 与语音通话相同, 记录标为视频通话
 */
public class VideoCallActivity extends VoiceCallActivity {
    @Override
    protected boolean isVideoCall() {
        return true;
    }
}
