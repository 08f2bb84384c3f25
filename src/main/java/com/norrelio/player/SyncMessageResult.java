/*
 * A mutable holder that a handler fills in so that a sender waiting on the message can read the
 * object that was created.
 */
package com.norrelio.player;

public class SyncMessageResult {
	public Object obj;
}
