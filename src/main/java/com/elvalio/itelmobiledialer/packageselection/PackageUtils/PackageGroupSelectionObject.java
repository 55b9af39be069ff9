/*
 * Holds one package group (ID, name, subtitle, thumbnail, a retrieved flag) and the packages added
 * to it, and parses a server reply into such groups. processSecondUrl empties a caller-supplied
 * list and refills it from a "<br/>"-separated response. createMD5Password returns the hex MD5 of
 * nonce, user and password joined in that order. Every constructor creates an empty package list,
 * so addPackageToGroup and getTotalPackageCount work at once; passing null to
 * setPackageSelectionObjects would make both throw.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

public class PackageGroupSelectionObject {

    String groupID;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    String groupName;
    String thumbnail;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    String subTitle;

    /**
     * Starts false; only the five-argument constructor or setDataRetrieved changes it.
     */
    boolean isDataRetrieved = false;

    ArrayList<PackageSelectionObject> packageSelectionObjects;

    public ArrayList<PackageSelectionObject> getPackageSelectionObjects() {
        return packageSelectionObjects;
    }

    public void setPackageSelectionObjects(ArrayList<PackageSelectionObject> packageSelectionObjects) {
        this.packageSelectionObjects = packageSelectionObjects;
    }

    public boolean isDataRetrieved() {
        return isDataRetrieved;
    }

    public void setDataRetrieved(boolean dataRetrieved) {
        isDataRetrieved = dataRetrieved;
    }

    public PackageGroupSelectionObject(String groupID, String groupName){
        this.groupID = groupID;
        this.groupName = groupName;
        packageSelectionObjects = new ArrayList<>();
    }


    public PackageGroupSelectionObject(){
        packageSelectionObjects = new ArrayList<>();
    }

    public PackageGroupSelectionObject(String groupID, String groupName, String thumbnail, String subTitle, boolean isData){
        this.groupID = groupID;
        this.groupName = groupName;
        this.thumbnail = thumbnail;
        this.subTitle = subTitle;
        this.isDataRetrieved = isData;

        packageSelectionObjects = new ArrayList<>();
    }

    public int getTotalPackageCount(){
        return packageSelectionObjects.size();
    }

    public void addPackageToGroup(PackageSelectionObject packageSelectionObject){
        packageSelectionObjects.add(packageSelectionObject);
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Clears packages before parsing, so a false result leaves the list empty rather than holding
     * the previous groups.
     */
    public static boolean processSecondUrl(String secondResponse, ArrayList<PackageGroupSelectionObject> packages){
        packages.clear();
        String[] valuesReceived;

        PackageGroupSelectionObject tmp;
        String[] data = secondResponse.split("<br/>");

        // The first segment must look like "status=0"; the value after the first '=' is the
        // status.
        String[] tmp1 = data[0].split("=");
        // A first segment without '=' returns false before any group is read.
        if (tmp1.length < 2) {
            return false;
        }
        String status = tmp1[1];

        Log.d("", "Status for second req= " + status);
        if (status.equals("0")) {
            // Starts at index 2, so the second segment is never parsed as a group.
            for(int i=2; i<data.length; i++) {
                Log.d("Tester", "package group: "+data[i]);
                tmp = new PackageGroupSelectionObject();
                valuesReceived = data[i].split(",");
                // A line with fewer than two comma fields still adds a group, with null ID and
                // name; "x,Gold,Monthly" gives ID x, name Gold, subtitle Monthly and no thumbnail.
                if(valuesReceived.length >= 2) {
                    tmp.setGroupID(valuesReceived[0]);
                    tmp.setGroupName(valuesReceived[1]);
                    if (valuesReceived.length > 2) {
                        tmp.setSubTitle(valuesReceived[2]);
                    }
                    if (valuesReceived.length > 3) {
                        tmp.setThumbnail(valuesReceived[3]);
                    }
                }
                packages.add(tmp);
            }

            return true;
        } else {
            return false;
        }
    }

    public static String createMD5Password(String nonce, String usr, String pass){
        // Joined with no separator, so the digest depends only on the concatenated text.
        String md5String = nonce+usr+pass;
        Log.d("http", "String to be md5 computed for user " + usr);
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(md5String.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] mdbytes = md.digest();
        StringBuilder sb = new StringBuilder();
        for (byte mdbyte : mdbytes) {
            // Adding 0x100 and dropping the first character pads each byte to two hex digits: 0x0A
            // becomes 266, "10a", then "0a", giving 32 characters for MD5's 16 bytes.
            sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }

        return sb.toString();   //return md5 password
    }
}
