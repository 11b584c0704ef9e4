package com.dorronia.docapp;

import android.content.Context;

/**
 * Generic row read from the local database. Each DBStore reader fills mString1..mString6 with the
 * columns of its query in order (downloaded videos: LinkUrl, Id, Title; notes: NoteId, NoteDtTm,
 * Note; messages: MessageId, MessageDtTm, Title, Message, IsRead); unused fields stay null.
 */
public class DataHolder {

	public String mString1;
	public String mString2;
	public String mString3;
	public String mString4;
	public String mString5;
	public String mString6;

	/**
	 * The context is neither stored nor read; every field stays null until a DBStore reader sets
	 * it.
	 */
	public DataHolder(Context context) {
	}
}
