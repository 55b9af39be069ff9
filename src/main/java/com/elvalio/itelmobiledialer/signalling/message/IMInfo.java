/*
 * Mutable holder for the fields of one outgoing instant message, filled through setters that
 * mostly return this so calls can be chained. It also keeps a per-instance retry counter that is
 * checked against MAX_RETRY_COUNT. Fields are package-private, so classes in the same package can
 * read and write them without the accessors.
 */
package com.elvalio.itelmobiledialer.signalling.message;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class IMInfo
{
	/**
	 * Number of calls to isInRetryLimit that return true before it starts returning false.
	 */
	public static final int MAX_RETRY_COUNT = 2;

	/**
	 * Package-private, so code in this package can set these fields directly, bypassing the
	 * setters.
	 */
	String receiver;
	String msg;
	String callID;
	long timestamp;
	int editCount;
	boolean isGroup;
	int confideChat;
	ByteArray orgMsg;
	String msgOriginator;
	String qcid;
	String qMimeType;
	short sendOriginalTimestampFlag;
	long iTelBurnAfterInSecond;
	int e2e;
	long sendTimeStamp;
	long oldTimeStamp;
	boolean isConfide;
	String confideFileName;
	int isEditIM;

	/**
	 * Holds an int rather than a boolean; unlike most setters here, setEditIM returns void and
	 * cannot be chained.
	 */
	public int isEditIM()
	{
		return isEditIM;
	}

	public void setEditIM(int editIM)
	{
		isEditIM = editIM;
	}

	public String getFilePath() {
		return filePath;
	}

	public IMInfo setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}

	String filePath;
	/**
	 * Counts retry checks for this instance; nothing shown here resets it.
	 */
	int retry_count = 0;

	/**
	 * Increments before comparing, so each call uses up one attempt. With MAX_RETRY_COUNT 2, calls
	 * one and two see counts 1 and 2 and return true; call three sees 3 and returns false. Calling
	 * it only to check the state still consumes an attempt.
	 */
	public boolean isInRetryLimit()
	{
		return ++retry_count <= MAX_RETRY_COUNT;
	}

	public String getReceiver()
	{
		return receiver;
	}

	public IMInfo setReceiver(String receiver)
	{
		this.receiver = receiver;
		return this;
	}

	public String getMsg()
	{
		return msg;
	}

	public IMInfo setMsg(String msg)
	{
		this.msg = msg;
		return this;
	}

	public String getCallID()
	{
		return callID;
	}

	public IMInfo setCallID(String callID)
	{
		this.callID = callID;
		return this;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public IMInfo setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
		return this;
	}

	public int getEditCount()
	{
		return editCount;
	}

	public IMInfo setEditCount(int editCount)
	{
		this.editCount = editCount;
		return this;
	}

	public boolean isGroup()
	{
		return isGroup;
	}

	public IMInfo setGroup(boolean group)
	{
		isGroup = group;
		return this;
	}

	public int getConfideChat()
	{
		return confideChat;
	}

	public IMInfo setConfideChat(int confideChat)
	{
		this.confideChat = confideChat;
		return this;
	}

	public ByteArray getOrgMsg()
	{
		return orgMsg;
	}

	public IMInfo setOrgMsg(ByteArray orgMsg)
	{
		this.orgMsg = orgMsg;
		return this;
	}

	public String getMsgOriginator()
	{
		return msgOriginator;
	}

	public IMInfo setMsgOriginator(String msgOriginator)
	{
		this.msgOriginator = msgOriginator;
		return this;
	}

	public String getQcid()
	{
		return qcid;
	}

	public IMInfo setQcid(String qcid)
	{
		this.qcid = qcid;
		return this;
	}

	public String getqMimeType()
	{
		return qMimeType;
	}

	public IMInfo setqMimeType(String qMimeType)
	{
		this.qMimeType = qMimeType;
		return this;
	}

	public short getSendOriginalTimestampFlag()
	{
		return sendOriginalTimestampFlag;
	}

	public IMInfo setSendOriginalTimestampFlag(short sendOriginalTimestampFlag)
	{
		this.sendOriginalTimestampFlag = sendOriginalTimestampFlag;
		return this;
	}

	public long getiTelBurnAfterInSecond()
	{
		return iTelBurnAfterInSecond;
	}

	public IMInfo setiTelBurnAfterInSecond(long iTelBurnAfterInSecond)
	{
		this.iTelBurnAfterInSecond = iTelBurnAfterInSecond;
		return this;
	}

	public int getE2e()
	{
		return e2e;
	}

	public IMInfo setE2e(int e2e)
	{
		this.e2e = e2e;
		return this;
	}

	public long getSendTimeStamp()
	{
		return sendTimeStamp;
	}

	public IMInfo setSendTimeStamp(long sendTimeStamp)
	{
		this.sendTimeStamp = sendTimeStamp;
		return this;
	}

	public long getOldTimeStamp()
	{
		return oldTimeStamp;
	}

	public IMInfo setOldTimeStamp(long oldTimeStamp)
	{
		this.oldTimeStamp = oldTimeStamp;
		return this;
	}

	public boolean isConfide()
	{
		return isConfide;
	}

	public IMInfo setConfide(boolean confide)
	{
		isConfide = confide;
		return this;
	}

	public String getConfideFileName()
	{
		return confideFileName;
	}

	public IMInfo setConfideFileName(String confideFileName)
	{
		this.confideFileName = confideFileName;
		return this;
	}
}
