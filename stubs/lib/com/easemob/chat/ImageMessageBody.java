// Stand-in for the Easemob chat SDK 2.x (not served by any registry): the body of an image message.
// In-process the sent file itself is what the receiver fetches, so the remote URL is the file's path.
package com.easemob.chat;

import java.io.File;

public class ImageMessageBody extends MessageBody {
    private final String localUrl;
    private final String remoteUrl;

    public ImageMessageBody(File file) {
        localUrl = file.getAbsolutePath();
        remoteUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** the download key of the remote file; an in-process file needs none */
    public String getSecret() {
        return "";
    }
}
