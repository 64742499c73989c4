// Stand-in for the Easemob chat SDK 2.x (not served by any registry): a voice message body, a local file and its length.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody extends MessageBody {
    private final File file;
    private final int length;

    public VoiceMessageBody(File file, int length) {
        this.file = file;
        this.length = length;
    }

    public String getLocalUrl() {
        return file.getAbsolutePath();
    }

    /** seconds */
    public int getLength() {
        return length;
    }
}
