/*
 * String constants shared by the signalling code: a version string and the names of the data files
 * used for STUN details, a message queue, last contacts and multipart messages.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

public interface Configuration {

  String VERSION = "3.8.14"; 
  String LAST_STUN_INFO = "STUN_INFO.txt";
  String MSG_QUEUE = "MSG_QUEUE.txt";
  String LAST_CONTACT_FILE_NAME = "LAST_CONTACTS.data";
  String STUN_FILE_NAME = "DNS_STUN_IP.txt";
  String FB_PROV_IP_FILE_NAME = "FB_PROV_IP.txt";
  String MULTIPART_MESSAGE_MAP = "MULTIPART_MESSAGE_MAP.txt";


}
