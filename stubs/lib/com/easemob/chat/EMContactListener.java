// Stand-in for the Easemob chat SDK 2.x (not served by any registry): contact events of the signed-in user.
package com.easemob.chat;

public interface EMContactListener {
    /** username asks the signed-in user to become a friend; reason is the verification text */
    void onContactInvited(String username, String reason);
}
