/*
 * Mutable holder for one stored part of a multipart message: ids, peer number, group, part number,
 * total parts, content, date, sender tag and two int flags. getNumber, getGroupID and getContent
 * return "" when the field is null or empty, so their results never need a null check; the other
 * getters return fields as stored.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import android.text.TextUtils;

public class MultipartMessage {
	int _id;
	String callerID;
	String callerIDLocal;
	String number;
	String groupID;
	int multipartNumber;
	String content;
	long date;
	int totalParts;
	String fromTag;

	public String getFromTag() {
		return fromTag;
	}

	public void setFromTag(String fromTag) {
		this.fromTag = fromTag;
	}

	/**
	 * Int flag defaulting to 0; the setter does not limit it to 0 or 1.
	 */
	public int isDeCrypted = 0;

    public int getIsOutgoing() {
        return isOutgoing;
    }

    public void setIsOutgoing(int isOutgoing) {
        this.isOutgoing = isOutgoing;
    }

    /**
     * Like isDeCrypted, an int flag defaulting to 0, declared after its accessors.
     */
    int isOutgoing = 0;
	public int getIsDeCrypted() {
		return isDeCrypted;
	}

	public void setIsDeCrypted(int isDeCrypted) {
		this.isDeCrypted = isDeCrypted;
	}

	public int getTotalParts() {
		return totalParts;
	}

	public void setTotalParts(int totalParts) {
		this.totalParts = totalParts;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getCallerID() {
		return callerID;
	}

	public void setCallerID(String callerID) {
		this.callerID = callerID;
	}

	public String getCallerIDLocal() {
		return callerIDLocal;
	}

	public void setCallerIDLocal(String callerIDLocal) {
		this.callerIDLocal = callerIDLocal;
	}

	public String getNumber() {
		if (TextUtils.isEmpty(number))
			return "";
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getGroupID() {
		if (TextUtils.isEmpty(groupID))
			return "";
		return groupID;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public int getMultipartNumber() {
		return multipartNumber;
	}

	public void setMultipartNumber(int multipartNumber) {
		this.multipartNumber = multipartNumber;
	}

	public String getContent() {
		if (TextUtils.isEmpty(content))
			return "";
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
