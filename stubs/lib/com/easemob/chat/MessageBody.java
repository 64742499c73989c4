// Stand-in for the Easemob chat SDK 2.x (not served by any registry): the common base of message bodies.
package com.easemob.chat;

public abstract class MessageBody {
}
