/*
 * Groups string constants into nested classes by kind of outgoing work: one-to-one chats, group
 * chats, file transfers and startup. All 24 values are distinct across the nested classes, so a
 * receiver can tell any two apart even when keys from different classes are mixed.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

public class BagName {

    /**
     * Keys for one-to-one messages. Edit, EditQuote and EditFuture are the edit forms of Message,
     * Quote and FutureMessage.
     */
    public static class SingleIM {
        public static final String Message = "outgoingmessage";
        public static final String Quote = "KEY_SINGLE_QUOTED_OUTGOING_MESSAGE";
        public static final String Edit = "editoutgoingmessage";
        public static final String EditQuote = "editoutgoingquotemessage";
        public static final String File = "outgoingfile";
        public static final String FutureMessage = "outgoingfuturemessage";
        public static final String EditFuture = "editoutgoingfuturemessage";
    }

    /**
     * Mirrors SingleIM for group chats and adds keys for membership and naming actions. Every
     * value differs from its SingleIM counterpart, so the two never collide.
     */
    public static class Group {
        public static final String Message = "outgoinggroupmessage";
        public static final String Quote = "KEY_GROUP_QUOTED_OUTGOING_MESSAGE";
        public static final String Edit = "editoutgoinggroupmessage";
        public static final String EditQuote = "editoutgoingquotegroupmessage";
        public static final String ChangeGroupName = "changegroupname";
        public static final String AddGroupMember = "addgroupmember";
        public static final String RemoveGroupMember = "removegroupmember";
        public static final String LeaveGroup = "leavegroup";
        public static final String CreateGroup = "creategroup";
        public static final String FutureMessage = "outgoinggroupfuturemessage";
        public static final String EditFuture = "editoutgoingfuturegroupmessage";
    }

    /**
     * Inside BagName this nested class shadows java.io.File, so an unqualified File here means
     * these keys.
     */
    public static class File {
        public static final String Upload = "fileupload";
        public static final String UploadRetry = "fileuploadretry";
        public static final String DownloadRetry = "filedownloadretry";
    }

    /**
     * Keys for starting the one-to-one, group and SMS paths.
     */
    public static class Start {
        public static final String SingleIM = "startims";
        public static final String GroupIM = "startgroupims";
        public static final String SMS = "startsms";
    }

}
