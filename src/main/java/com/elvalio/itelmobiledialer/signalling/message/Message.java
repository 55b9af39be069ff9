/*
 * Serializable, cloneable record of one signalling message: call identifiers (callID, fromTag,
 * toTag, branch), content as a ByteArray, group data, timestamps, multipart information and
 * delivery status. Fields are mostly public, so the accessors are a convenience and not the only
 * route to the state. clone makes a shallow copy, and dump renders most fields as CRLF-separated
 * text for logging.
 */
package com.elvalio.itelmobiledialer.signalling.message;

import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

import java.io.Serializable;

public class Message implements Serializable, Cloneable
{
	public String fromUser;
	public String user;
	public String branch;
	public String fromTag;
	public String toTag;
	public String callID;
	public ByteArray msgContent;
	/**
	 * These group and file fields start as empty strings, while fields such as user, callID and
	 * groupMembers start null.
	 */
	public String groupId = "";
	public String groupName = "";
	public String groupType = "";
	public String filePath = "";
	public String groupMembers;
	public long timeStamp;
	public long sendInFutureTimeStamp;
	public long oldTimeStamp;
	public int editCount;

	public int e2e = 0;
	public int sequenceNumber;
	/**
	 * volatile makes a write to this flag by one thread visible to reads by other threads; no
	 * other field here has that guarantee.
	 */
	public volatile boolean isSuccessful;
	/**
	 * Starts as INVALID, so a message whose type was never set can be told apart; msgStatus has no
	 * default and starts null.
	 */
	public MessageType msgType = MessageType.INVALID;
	public MessageStatus msgStatus;
	public boolean multiPart;
	public String multiPartNumber;
	/**
	 * Defaults to true, and no setter is shown; it can only change through the public field.
	 */
	public boolean isDecrypted = true;
	public String ocid = "";
	public ByteArray orgmessage;
	public String qcid = "";
	public String qMIMEType = "";
	public String msgOriginator = "";
	/**
	 * No accessor is shown for lastSentTime or isMultipartLong's field beyond isMultipartLong();
	 * lastSentTime is read and written only as a public field.
	 */
	public long lastSentTime = 0;
	public boolean isMultipartLong = false;
	/**
	 * Package-private, unlike the fields above; code outside this package must use
	 * getIsConfideChat, getConfideFileName and getSendOriginalTimestampFlag.
	 */
	int isConfideChat = 0;
	String confideFileName = "";
	short sendOriginalTimestampFlag;

	public long getBurnTimerMillis() {
		return burnTimerMillis;
	}

	public void setBurnTimerMillis(long burnTimerMillis) {
		this.burnTimerMillis = burnTimerMillis;
	}

	/**
	 * Starts at -1 rather than 0; the accessors above read and write it unchanged.
	 */
	public long burnTimerMillis = -1;

	public int getFullMessageAvailable() {
		return fullMessageAvailable;
	}

	public void setFullMessageAvailable(int fullMessageAvailable) {
		this.fullMessageAvailable = fullMessageAvailable;
	}

	/**
	 * Defaults to 1, so a new message reports a full message as available until it is set
	 * otherwise.
	 */
	public int fullMessageAvailable = 1;

	public boolean isMultiPart() {
		return multiPart;
	}

	public void setMultiPart(boolean multiPart) {
		this.multiPart = multiPart;
	}

	public String getMultiPartNumber() {
		return multiPartNumber;
	}
	/**
	 * A message that is not multipart always returns true, whatever multiPartNumber holds. A
	 * multipart message is trimmed and compared to "1" ignoring case, so " 1 " matches but "01"
	 * and "2" do not. When multiPart is true, multiPartNumber must not be null, or the trim call
	 * throws NullPointerException.
	 */
	public boolean ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage(){
		if (!multiPart) return true;
		return multiPartNumber.trim().equalsIgnoreCase("1");
	}
	public void setMultiPartNumber(String multiPartNumber) {
		this.multiPartNumber = multiPartNumber;
	}

	//getters
	public String getFromUser(){
		return fromUser;
	}
	
	public String getUser(){
		return user;
	}
	
	public String getFromTag(){
		return fromTag;
	}
	
	public String getToTag(){
		return toTag;
	}
	
	public String getCallID(){
		return callID;
	}
	
	public ByteArray getMsgContent(){
		return msgContent;
	}
	
	public long getTimeStamp(){
		return timeStamp;
	}
	
	public long getSendInFutureTimeStamp(){
		return sendInFutureTimeStamp;
	}
	
	public long getOldTimeStamp(){
		return oldTimeStamp;
	}
	
	public int getEditCount(){
		return editCount;
	}

	public void setSendInFutureTimeStamp(long sendInFutureTimeStamp){
		this.sendInFutureTimeStamp = sendInFutureTimeStamp;
	}

	public void setOldTimeStamp(long oldTimeStamp){
		this.oldTimeStamp = oldTimeStamp;
	}

	public void setEditCount(int editCount){
		this.editCount = editCount;
	}

	public int getSequenceNumber(){
		return sequenceNumber;
	}
	
	public boolean isSuccessful(){
		return isSuccessful;
	}
	
	public MessageType getMsgType(){
		return msgType;
	}
	
	public MessageStatus getMsgStatus(){
		return msgStatus;
	}
	
	//setters
	public void setFromUser(String val){
		fromUser = val;
	}
	
	public void setUser(String val){
		user = val;
	}
	
	public void setFromTag(String val){
		fromTag = val;
	}
	
	public void setToTag(String val){
		toTag = val;
	}
	
	public void setCallID(String val){
		callID = val;
	}
	
	public void setMsgContent(ByteArray val){
		msgContent = val;
	}
	
	public void setTimeStamp(long val){
		timeStamp = val;
	}
	
	public void setSequenceNumber(int val){
		sequenceNumber = val;
	}
	
	public void setSuccessful(boolean val){
		isSuccessful = val;
	}
	
	public void setMsgType(MessageType val){
		msgType = val;
	}
	
	public void setMsgStatus(MessageStatus val){
		msgStatus = val;
	}
	
	public String getBranch() {
		return branch;
	}
	
	public void setBranch(String val) {
		branch = val;
	}
	
	public String getGroupId() {
		return groupId;
	}
	
	public void setGroupId(String val) {
		groupId = val;
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	public void setGroupName(String val) {
		groupName = val;
	}
	
	@Override
	public Object clone(){
		try{
			return super.clone();
		}catch(Exception ex){
			
		}
		return null;
	}
	
	public String getGroupMembers() {
		return groupMembers;
	}
	
	public void setGroupMembers(String val) {
		groupMembers = val;
	}
	
	public String getGroupType() {
		return groupType;
	}
	
	public void setGroupType(String val) {
		groupType = val;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String val) {
		filePath = val;
	}
	
	public int getE2E()
	{
		return e2e;
	}
	
	public void setE2E(int val)
	{
		e2e = val;
	}
	
	public boolean getIsDecrypted()
	{
		return isDecrypted;
	}
	
	public void setOcid(String val)
	{
		ocid = val;
	}
	
	public String getOcid()
	{
		return ocid;
	}
	
	public void setOrgmessage(ByteArray val)
	{
		orgmessage = val;
	}
	
	public ByteArray getOrgmessage()
	{
		return orgmessage;
	}
	
	public void setQcid(String val)
	{
		qcid = val;
	}
	
	public String getQcid()
	{
		return qcid;
	}
	
	public void setqMIMEType(String val)
	{
		qMIMEType = val;
	}
	
	public String getqMIMEType()
	{
		return qMIMEType;
	}
	
	public void setMsgOriginator(String val)
	{
		msgOriginator = val;
	}
	
	public String getMsgOriginator()
	{
		return msgOriginator;
	}
	
	public boolean isMultipartLong()
	{
		return isMultipartLong;
	}
	
	public void setMultipartLong(boolean val)
	{
		isMultipartLong = val;
	}
	
	public int getIsConfideChat()
	{
		return isConfideChat;
	}
	
	public void setIsConfideChat(int val)
	{
		isConfideChat = val;
	}
	
	public void setConfideFileName(String val)
	{
		confideFileName = val;
	}
	
	public short getSendOriginalTimestampFlag() 
	{
		return sendOriginalTimestampFlag;
	}

	public void setSendOriginalTimestampFlag(short sendOriginalTimestampFlag)
	{
		this.sendOriginalTimestampFlag = sendOriginalTimestampFlag;
	}
	
	public String getConfideFileName()
	{
		return confideFileName;
	}
	
	/**
	 * Writes one "name: value" line per listed field, each ending in \r\n, including the last;
	 * null fields print as "null". lastSentTime, isMultipartLong, burnTimerMillis and
	 * fullMessageAvailable are not included.
	 */
	public String dump(){
		return "fromUser: " + fromUser +
				"\r\nuser: " + user +
				"\r\nbranch: " + branch +
				"\r\nfromTag: " + fromTag +
				"\r\ntoTag: " + toTag +
				"\r\ncallID: " + callID +
				"\r\nmsgContent: " + msgContent +
				"\r\ngroupId: " + groupId +
				"\r\ngroupName: " + groupName +
				"\r\ngroupType: " + groupType +
				"\r\nfilePath: " + filePath +
				"\r\ngroupMembers: " + groupMembers +
				"\r\ntimeStamp: " + timeStamp +
				"\r\nsendInFutureTimeStamp: " + sendInFutureTimeStamp +
				"\r\noldTimeStamp: " + oldTimeStamp +
				"\r\neditCount: " + editCount +
				"\r\ne2e: " + e2e +
				"\r\nsequenceNumber: " + sequenceNumber +
				"\r\nisSuccessful: " + isSuccessful +
				"\r\nmsgType: " + msgType +
				"\r\nmsgStatus: " + msgStatus +
				"\r\nmultiPart: " + multiPart +
				"\r\nmultiPartNumber: " + multiPartNumber +
				"\r\nisConfideChat: " + isConfideChat +
				"\r\nconfideFileName: " + confideFileName +
				"\r\nsendOriginalTimestampFlag: " + sendOriginalTimestampFlag +
				"\r\nisDecrypted: " + isDecrypted +
				"\r\nocid: " + ocid +
				"\r\norgmessage: " + orgmessage +
				"\r\nqcid: " + qcid +
				"\r\nqMIMEType: " + qMIMEType +
				"\r\nmsgOriginator: " + msgOriginator +
				"\r\n";
	}
}
