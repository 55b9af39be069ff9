/*
 * Holds one calling package as plain string fields and turns server replies into lists of these
 * objects; it also builds an MD5 hex string from a time, a user and a password. Each static parser
 * clears the caller's list first and then appends one object per accepted record, so the caller
 * owns the list and reads it after the call returns. Most parsers read text where records are
 * separated by "<br/>" and fields by commas, with a status line first and record lines usually
 * from the third entry on. The JSON parsers read a "response" array of objects instead. Every
 * object is built empty and filled through its setters.
 */
package com.elvalio.itelmobiledialer.packageselection.PackageUtils;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every value is kept as a String with no parsing or checks. Fields that nothing sets stay null,
 * except autoRenew, availableMins and packageType, which start as "" so their getters return empty
 * text for records that lack them.
 */
public class PackageSelectionObject {

    public String getPackageValueInClientCurrency() {
        return packageValueInClientCurrency;
    }

    public void setPackageValueInClientCurrency(String packageValueInClientCurrency) {
        this.packageValueInClientCurrency = packageValueInClientCurrency;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getUnUsedMinutes() {
        return unUsedMinutes;
    }

    public void setUnUsedMinutes(String unUsedMinutes) {
        this.unUsedMinutes = unUsedMinutes;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getCreditLeft() {
        return creditLeft;
    }

    public void setCreditLeft(String creditLeft) {
        this.creditLeft = creditLeft;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    /**
     * packageRegValue is set only by the constructors and its setter. None of the parsers below
     * write it.
     */
    String packageName;
    String activationTime;
    String deactivationTime;
    String packageValue;
    String packageRegValue;

    /**
     * The parsers use this constructor and then fill the object through setters, so fields that a
     * record does not supply keep their defaults.
     */
    public PackageSelectionObject(){}

    /**
     * The four overloads each take one more trailing argument than the one before: group name,
     * then currency type, then package type. Fields left out of a shorter overload keep their
     * defaults.
     */
    public PackageSelectionObject(String packageId, String packageName, String packageRegValue,
                                  String packageValue, String activationTime, String deActivation,
                                  String autoRenew, String availMins, String period,
                                  String thumbnail, String validTill, String subtitle,
                                  String groupID) {
        this.packageID = packageId;
        this.packageName = packageName;
        this.packageRegValue = packageRegValue;
        this.packageValue = packageValue;
        this.activationTime = activationTime;
        this.deactivationTime = deActivation;
        this.autoRenew = autoRenew;
        this.availableMins = availMins;
        this.period = period;
        this.thumbnail = thumbnail;
        this.validTill = validTill;
        this.subtitle = subtitle;
        this.groupID = groupID;
    }

    public PackageSelectionObject(String packageId, String packageName, String packageRegValue,
                                  String packageValue, String activationTime, String deActivation,
                                  String autoRenew, String availMins, String period,
                                  String thumbnail, String validTill, String subtitle,
                                  String groupID, String GroupName) {
        this.packageID = packageId;
        this.packageName = packageName;
        this.packageRegValue = packageRegValue;
        this.packageValue = packageValue;
        this.activationTime = activationTime;
        this.deactivationTime = deActivation;
        this.autoRenew = autoRenew;
        this.availableMins = availMins;
        this.period = period;
        this.thumbnail = thumbnail;
        this.validTill = validTill;
        this.subtitle = subtitle;
        this.groupID = groupID;
        setGroupName(GroupName);
    }

    public PackageSelectionObject(String packageId, String packageName, String packageRegValue,
                                  String packageValue, String activationTime, String deActivation,
                                  String autoRenew, String availMins, String period,
                                  String thumbnail, String validTill, String subtitle,
                                  String groupID, String GroupName, String CurrencyType) {
        this.packageID = packageId;
        this.packageName = packageName;
        this.packageRegValue = packageRegValue;
        this.packageValue = packageValue;
        this.activationTime = activationTime;
        this.deactivationTime = deActivation;
        this.autoRenew = autoRenew;
        this.availableMins = availMins;
        this.period = period;
        this.thumbnail = thumbnail;
        this.validTill = validTill;
        this.subtitle = subtitle;
        this.groupID = groupID;
        setGroupName(GroupName);
        setCurrencyType(CurrencyType);
    }

    public PackageSelectionObject(String packageId,
                                  String packageName,
                                  String packageRegValue,
                                  String packageValue,
                                  String activationTime,
                                  String deActivation,
                                  String autoRenew,
                                  String availMins,
                                  String period,
                                  String thumbnail,
                                  String validTill,
                                  String subtitle,
                                  String groupID,
                                  String GroupName,
                                  String CurrencyType,
                                  String packageType) {
        this.packageID = packageId;
        this.packageName = packageName;
        this.packageRegValue = packageRegValue;
        this.packageValue = packageValue;
        this.activationTime = activationTime;
        this.deactivationTime = deActivation;
        this.autoRenew = autoRenew;
        this.availableMins = availMins;
        this.period = period;
        this.thumbnail = thumbnail;
        this.validTill = validTill;
        this.subtitle = subtitle;
        this.groupID = groupID;
        setGroupName(GroupName);
        setCurrencyType(CurrencyType);
        this.packageType = packageType;
    }

    String subtitle;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    String groupID;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    String validTill;

    public String getValidTill() {
        return validTill;
    }

    public void setValidTill(String validTill) {
        this.validTill = validTill;
    }

    public String getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(String activationTime) {
        this.activationTime = activationTime;
    }

    public String getDeactivationTime() {
        return deactivationTime;
    }

    public void setDeactivationTime(String deactivationTime) {
        this.deactivationTime = deactivationTime;
    }

    String period;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    String thumbnail;
    /**
     * Public as well as exposed through the getter, so code can set the ID without going through
     * setPackageID.
     */
    public String packageID;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageRegValue() {
        return packageRegValue;
    }

    public void setPackageRegValue(String packageRegValue) {
        this.packageRegValue = packageRegValue;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageVAlue) {
        this.packageValue = packageVAlue;
    }

    String packageValueInClientCurrency;
    String currencyType;
    String unUsedMinutes;
    String creditLeft;

    String GroupName;

    String autoRenew = "";

    public String getAutoRenew() {
        return autoRenew;
    }

    public void setAutoRenew(String autoRenew) {
        this.autoRenew = autoRenew;
    }

    String availableMins = "";
    String packageType = "";

    public String getAvailableMins() {
        return availableMins;
    }

    public void setAvailableMins(String availableMins) {
        this.availableMins = availableMins;
    }

    /**
     * Reads the "<br/>" format in which the first entry is "key=status" and the second entry is
     * skipped. Package records start at the third entry. Only the status "0" counts as success.
     * The list is filled even when no records follow, and then true is returned. Any other status
     * returns false with the list left empty. The response must not be null.
     */
    public static boolean processSecondUrlForPackageByGroup(String secondResponse,ArrayList<PackageSelectionObject> list) {
        list.clear();
        String[] data = secondResponse.split("<br/>");
        // The status is the piece after the first '='. With no '=' at all, including an empty
        // response where split yields one empty entry, the status is "" and the method returns
        // false.
        String[] tmp1 = data[0].split("=");
        String status = tmp1.length > 1 ? tmp1[1] : "";
        String[] valuesReceived = null;
        Log.d("", "Status for second req= "+status);
        if(status.equals("0")) {
            for (int i = 2; i < data.length; i++) {
                PackageSelectionObject tmp = new PackageSelectionObject();
                valuesReceived = data[i].split(",");
                // A record needs at least 9 fields, for example "7,Basic,5,1,t1,t2,30,img,g1". A
                // record with 8 or fewer fields is still added, but as an object whose fields stay
                // at their defaults.
                if (valuesReceived.length > 8) {
                    tmp.setPackageID(valuesReceived[0]);
                    tmp.setPackageName(valuesReceived[1]);
                    tmp.setPackageValue(valuesReceived[2]);
                    tmp.setAutoRenew(valuesReceived[3]);

                    tmp.setActivationTime(valuesReceived[4]);
                    tmp.setDeactivationTime(valuesReceived[5]);
                    tmp.setPeriod(valuesReceived[6]);

                    tmp.setThumbnail(valuesReceived[7]);
                    tmp.setGroupID(valuesReceived[8]);
                    // In this format the tenth field is the subtitle. processSecondUrl reads the
                    // tenth field as the group name instead.
                    if (valuesReceived.length > 9) {
                        tmp.setSubtitle(valuesReceived[9]);
                    }
                }

                list.add(tmp);
            }
            return true;
        }

        return false;
    }
    /**
     * Parses a JSON reply whose "status" is checked before its "response" array is read. A
     * non-zero status is returned trimmed, with the list left empty. On success it returns the
     * status text as received. Any missing key or malformed value ends the parse and yields "".
     * Objects added before the failure stay in the list.
     */
    public static String processSecondUrlJson(String secondResponse,ArrayList<PackageSelectionObject> list) {
        list.clear();
        String responseStatus = "";
        Log.d("BundleManager", "getAvailablePackages: response to process "+secondResponse);
        try {
            JSONObject response = new JSONObject(secondResponse);
            responseStatus = response.getString("status");
            Log.d("BundleManager", "getAvailablePackages:  Status: "+responseStatus);

            // The status is trimmed for the comparison, so " 0 " still counts as success.
            if(!responseStatus.trim().equalsIgnoreCase("0")) {
                return responseStatus.trim();
            }

            JSONArray responseArray = response.getJSONArray("response");
            Log.d("BundleManager", "getAvailablePackages:  response array size: "+responseArray.length());

            for(int i = 0; i < responseArray.length(); i++) {
                JSONObject item = responseArray.getJSONObject(i);
                Log.d("BundleManager", "getAvailablePackages:  JSONObject "+i+" "+item.toString());

                PackageSelectionObject tmp = new PackageSelectionObject();

                tmp.setPackageID(item.getString("packageID"));
                tmp.setPackageName(item.getString("packageName"));
                // The package value comes from "totalPackageValue". processPackageDetailsUrlJson
                // reads "packageValue" instead.
                tmp.setPackageValue(item.getString("totalPackageValue"));
                tmp.setAutoRenew(item.getString("autoRenew"));
                tmp.setActivationTime(item.getString("activationDate"));
                tmp.setDeactivationTime(item.getString("deActivationDate"));
                tmp.setPeriod(item.getString("validityPeriod"));
                tmp.setThumbnail(item.getString("thumbnail"));
                tmp.setGroupID(item.getString("groupID"));
                // The literal text "null" in groupName is stored as "", so the UI gets empty text
                // instead of the word null.
                tmp.setGroupName(((!"null".equals(item.getString("groupName")) && item.getString("groupName") != null)? item.getString("groupName") : ""));
                tmp.setSubtitle(item.getString("subtitle"));
                tmp.setPackageType(item.getString("packageType"));
                tmp.setAvailableMins(item.getString("packageMins"));
                tmp.setCurrencyType(item.getString("currencySymbol"));
                tmp.setPackageValueInClientCurrency(item.getString("packageValueInClientCurrency"));

                list.add(tmp);

                Log.d("BundleManager", "getAvailablePackages: Array parsing: "+tmp.getPackageID()+" "+tmp.getPackageName()+" "+tmp.getPackageValue()+" "+tmp.getAutoRenew()+" "+tmp.getPeriod()+" "+tmp.getActivationTime()+" "+tmp.getDeactivationTime()+" "+tmp.getGroupID()+" "+tmp.getThumbnail()+" "+tmp.getValidTill()+" "+tmp.getSubtitle()+" "+tmp.getPackageType()+" "+tmp.getAvailableMins()+" "+tmp.getCurrencyType()+"  "+tmp.getGroupName()+tmp.getPackageValueInClientCurrency());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Every key read above uses getString, so one missing key in any item lands here. The
            // caller then gets "", which differs from both "0" and a server status.
            responseStatus = "";
        }

        return responseStatus;
    }
    /**
     * Reads the same "<br/>" format as processSecondUrlForPackageByGroup but returns the status as
     * text: "0" on success, otherwise the raw status, which is "" when the first entry has no '='.
     * The first nine fields are required. Group name, subtitle, package type, minutes and currency
     * symbol are optional fields at positions 10 through 14.
     */
    public static String processSecondUrl(String secondResponse,ArrayList<PackageSelectionObject> list) {
        list.clear();
        String[] data = secondResponse.split("<br/>");
        String[] tmp1 = data[0].split("=");
        String status = tmp1.length > 1 ? tmp1[1] : "";
        String[] valuesReceived = null;
        Log.d("", "Status for second req= "+status);
        if(status.equals("0")) {
            for (int i = 2; i < data.length; i++) {
                PackageSelectionObject tmp = new PackageSelectionObject();
                valuesReceived = data[i].split(",");
                // Each optional field is read only if the record is long enough. For example, a
                // 12-field record sets values up to packageType, while availableMins keeps "" and
                // currencyType stays null. Records with fewer than 9 fields are still added, with
                // default values.
                if (valuesReceived.length > 8) {
                    tmp.setPackageID(valuesReceived[0]);
                    tmp.setPackageName(valuesReceived[1]);
                    tmp.setPackageValue(valuesReceived[2]);
                    tmp.setAutoRenew(valuesReceived[3]);

                    tmp.setActivationTime(valuesReceived[4]);
                    tmp.setDeactivationTime(valuesReceived[5]);
                    tmp.setPeriod(valuesReceived[6]);

                    tmp.setThumbnail(valuesReceived[7]);
                    tmp.setGroupID(valuesReceived[8]);
                    if (valuesReceived.length > 9) {
                        tmp.setGroupName(valuesReceived[9]);
                    }

                    if (valuesReceived.length > 10) {
                        tmp.setSubtitle(valuesReceived[10]);
                    }

                    if (valuesReceived.length > 11) {
                        tmp.setPackageType(valuesReceived[11]);
                    }

                    if (valuesReceived.length > 12) {
                        tmp.setAvailableMins(valuesReceived[12]);
                    }

                    if (valuesReceived.length > 13) {
                        tmp.setCurrencyType(valuesReceived[13]);
                    }

                }

                list.add(tmp);
            }
            return "0";
        }

        return status;
    }

    /**
     * Ignores the first entry and parses each later "<br/>" entry as "id,amount", trimming both.
     * Entries with fewer than two comma fields are skipped, and extra fields are ignored. For
     * example, "hdr<br/>1, 10<br/>2, 25" adds ("1","10") and ("2","25"). No status is checked. The
     * method returns true only if at least one amount was added.
     */
    public static boolean processGlobalCallingCreditAmouts(String secondResponse,ArrayList<GlobalCallingCreditAmount> list) {
        list.clear();

        Log.d("BundleManager", "2nd response to process"+secondResponse);

        String[] data = secondResponse.split("<br/>");

        // A reply with no "<br/>" cannot hold any amounts, so false is returned with the list
        // already cleared.
        if(data.length < 2) return false;

        for(int i = 1; i < data.length; i++) {
            Log.d("BundleManager", "Credit values to process: "+data[i]);
            GlobalCallingCreditAmount temp = new GlobalCallingCreditAmount("", "");

            String value = data[i];

            String values[] = value.split(",");

            if(values.length >= 2) {
                Log.d("BundleManager", "Credit Amount added "+values[1].trim());
                temp.setId(values[0].trim());
                temp.setAmount(values[1].trim());

                list.add(temp);
            }
        }

        return list.size() > 0;
    }

    /**
     * Produces at most one object. Its fields come from the third entry: name, value, activation
     * and deactivation, then an optional auto-renew flag and optional minutes. If there are fewer
     * than three entries or fewer than four fields, the method returns and leaves the list empty.
     * No status is checked.
     */
    public static void processDetailsUrl(String secondResponse,ArrayList<PackageSelectionObject> list) {
        list.clear();
        String[] data = secondResponse.split("<br/>");
        String[] valuesReceived = null;

        if(data.length > 2) {
            valuesReceived = data[2].split(",");

            if (valuesReceived.length < 4) return;

            PackageSelectionObject tmp = new PackageSelectionObject();
            tmp.setPackageName(valuesReceived[0]);
            tmp.setPackageValue(valuesReceived[1]);
            tmp.setActivationTime(valuesReceived[2]);
            tmp.setDeactivationTime(valuesReceived[3]);

            if (valuesReceived.length > 4) {
                tmp.setAutoRenew(valuesReceived[4]);
            }
            if (valuesReceived.length > 5) {
                tmp.setAvailableMins(valuesReceived[5]);
            }

            String availableMinutes = "";

            // All entries after the third are joined into one minutes text, which replaces any
            // minutes field from the record. For example, entries "Local 100" and "Intl 20" become
            // "Local 100\n\r\tIntl 20", which overrides a field value of "60".
            for(int i = 3; i < data.length; i++) {
                // The separator is added only between entries, so the text never ends with
                // "\n\r\t".
                availableMinutes += data[i]+(((data.length-1) == i)? "":"\n\r\t");
            }

            if(!availableMinutes.equals("")) {
                tmp.setAvailableMins(availableMinutes);
                Log.d("PackageSelection", "AvailableMinutes: " + availableMinutes);
            }

            list.add(tmp);
        }
    }

    /**
     * Adds one object per entry from the third on. Each entry needs at least 9 fields in this
     * order: id, name, value, activation, deactivation, group ID, thumbnail, valid-till and
     * subtitle. Shorter entries are skipped, not added. No status line is checked, so a reply with
     * two or fewer entries leaves the list empty.
     */
    public static void processPackageDetailsUrl(String secondResponse,ArrayList<PackageSelectionObject> list) {
        list.clear();
        String[] data = secondResponse.split("<br/>");
        String[] valuesReceived = null;

        for(int i = 2; i < data.length; i++) {
            if (data.length > 2) {
                valuesReceived = data[i].split(",");

                if (valuesReceived.length < 9) continue;

                PackageSelectionObject tmp = new PackageSelectionObject();
                tmp.setPackageID(valuesReceived[0]);
                tmp.setPackageName(valuesReceived[1]);
                tmp.setPackageValue(valuesReceived[2]);
                tmp.setActivationTime(valuesReceived[3]);
                tmp.setDeactivationTime(valuesReceived[4]);
                tmp.setGroupID(valuesReceived[5]);
                tmp.setThumbnail(valuesReceived[6]);
                tmp.setValidTill(valuesReceived[7]);
                tmp.setSubtitle(valuesReceived[8]);

                // The optional tail holds credit left, available minutes, package type and unused
                // minutes. Each is read only when the entry is long enough, so a 10-field entry
                // sets only creditLeft.
                if (valuesReceived.length > 9) {
                    tmp.setCreditLeft(valuesReceived[9]);
                }
                if (valuesReceived.length > 10) {
                    tmp.setAvailableMins(valuesReceived[10]);
                }
                if (valuesReceived.length > 11) {
                    tmp.setPackageType(valuesReceived[11]);
                }
                if (valuesReceived.length > 12) {
                    tmp.setUnUsedMinutes(valuesReceived[12]);
                }



                String availableMinutes = "";

                if(!availableMinutes.equals("")) {
                    tmp.setAvailableMins(availableMinutes);
                    Log.d("PackageSelection", "AvailableMinutes: " + availableMinutes);
                }
                Log.d("Temp","Val: "+tmp.getSubtitle());
                list.add(tmp);
            }
        }
    }

    /**
     * Reads subscribed packages from a JSON object the caller has already parsed. No status is
     * checked here. If "response" is missing or not an array, the outer catch leaves the list
     * empty.
     */
    public static void processPackageDetailsUrlJson(JSONObject responseJsonObject, ArrayList<PackageSelectionObject> list) {
        list.clear();
        try {
            JSONArray responseArray = responseJsonObject.getJSONArray("response");

            for(int i = 0; i < responseArray.length(); i++) {
                // a malformed item is skipped, the rest are still parsed
                try {
                    JSONObject item = responseArray.getJSONObject(i);

                    PackageSelectionObject tmp = new PackageSelectionObject();

                    tmp.setPackageID(item.getString("packageID"));
                    tmp.setPackageName(item.getString("packageName"));
                    tmp.setPackageValue(item.getString("packageValue"));
                    tmp.setActivationTime(item.getString("activationTime"));
                    tmp.setDeactivationTime(item.getString("deActivationTime"));
                    // groupID uses optString, so an item without it gets "" and is still accepted.
                    // Every other key goes through getString, so a missing one drops the whole
                    // item.
                    tmp.setGroupID(item.optString("groupID"));
                    tmp.setThumbnail(item.getString("thumbnail"));
                    tmp.setValidTill(item.getString("validity"));
                    tmp.setSubtitle(item.getString("subtitle"));
                    // Credit left comes from "unUsedBalance" and valid-till from "validity". These
                    // are not the positional fields of the text format.
                    tmp.setCreditLeft(item.getString("unUsedBalance"));
                    tmp.setAvailableMins(item.getString("availableMins"));
                    tmp.setPackageType(item.getString("packageType"));
                    tmp.setUnUsedMinutes(item.getString("unUsedMin"));
                    tmp.setAvailableMins(item.getString("availableMins"));

                    list.add(tmp);

                    Log.d("BundleManager", "getSubscribedPackages: Array parsing: "+tmp.getPackageID()+" "+tmp.getPackageName()+" "+tmp.getPackageValue()+" "+tmp.getActivationTime()+" "+tmp.getDeactivationTime()+" "+tmp.getGroupID()+" "+tmp.getThumbnail()+" "+tmp.getValidTill()+" "+tmp.getSubtitle()+" "+tmp.getCreditLeft()+" "+tmp.getAvailableMins()+" "+tmp.getPackageType()+" "+ tmp.getUnUsedMinutes()+" "+ tmp.getAvailableMins());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins time, user and password in that order with no separators, hashes the UTF-8 bytes with
     * MD5 and returns 32 lowercase hex digits. Changing the order, adding a separator or changing
     * the encoding produces a different digest for the same inputs.
     */
    public static String createMD5Password(String time, String user, String password) {
        String md5String= time+""+user+""+password;
        Log.d("http","String to be md5 built for user "+user);

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(md5String.getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // md.digest() is called after the try block, so the hash is taken of whatever update
        // received inside it.
        byte[] mdbytes =  md.digest();

        //convert binary to hexadecimal
        StringBuffer sb = new StringBuffer();

        for (byte mdbyte : mdbytes)
        {
            // Masking with 0xff turns the signed byte into 0 to 255. Adding 0x100 forces three hex
            // digits, and substring(1) keeps the last two. For example, byte 0x0A gives 266, which
            // is "10a" and becomes "0a". Byte -1 gives 511, which is "1ff" and becomes "ff". This
            // keeps the leading zero.
            sb.append(Integer.toString((mdbyte & 0xff) + 0x100, 16).substring(1));
        }
        return sb.toString();
    }

    /**
     * No constructor or parser here sets gatewayType, so it stays null until setGatewayType is
     * called.
     */
    String gatewayType;

    public String getGatewayType() {
        return gatewayType;
    }

    public void setGatewayType(String gatewayType) {
        this.gatewayType = gatewayType;
    }
}
