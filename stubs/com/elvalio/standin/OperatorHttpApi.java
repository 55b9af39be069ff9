/* Stand-in for the operator's billing HTTP API (the server behind Config.BILLING_URL): a plain
 * local server (JDK com.sun.net.httpserver on 127.0.0.1, a free port) that answers the routes the
 * app calls, in the formats its parsers read, from what it is sent and what it has stored.
 * Nonce: a request without one gets "status=110,nonce=N" (106 for an unknown nonce, 109 for an
 * expired one); a signed request carries password = MD5(nonce + user + password). Payments are
 * never completed (answered unpaid): recharge codes, package purchases and online payments are
 * refused in the form each parser reads; only a test may call setPaid. Balance transfers move
 * balances between the subscribers held here, and the histories list what was recorded.
 * Sign-up trusts the sign-in token as the sign-in stand-in does. */
package com.elvalio.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperatorHttpApi {
    private static final long NONCE_LIFETIME_MILLIS = 10 * 60 * 1000;
    private static final String TEXT = "text/html;charset=UTF-8";
    private static final int PAGE_SIZE = 50;
    private static final String UNPAID = "status=1<br/>failureReason=Payment not completed";
    private static final String JSON_BODY = " json";
    /** RechargeHelper's refusal code for a payment that did not complete. */
    private static final int INCOMPLETE_PAYMENT = 130;

    public static class Account {
        public String password;
        public double balance;
        public final List<String> callerIds = new ArrayList<>();
        /** DID numbers the user holds: number -> expiry (epoch millis). */
        public final Map<String, Long> dids = new LinkedHashMap<>();
        public final Map<String, String> profile = new LinkedHashMap<>();
        public String pictureName;
        public String pictureHash;
        /** Recharge history rows, "amount,millis,info", as RechargeReportActivity reads them. */
        public final List<String> history = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** Ids of the packages this subscriber holds. */
        public final List<String> packages = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** The user's place in the organogram: the path of levels from the top ({id, value} each). */
        JsonArray levels;
        long changedAt = System.currentTimeMillis();

        Account(String password) {
            this.password = password;
        }
    }

    /** One row of the tariff: a country, its dialing prefix and its per-minute / per-SMS rates. */
    private static class Rate {
        final String country, prefix, mobile, landline, sms;

        Rate(String country, String prefix, String mobile, String landline, String sms) {
            this.country = country; this.prefix = prefix; this.mobile = mobile; this.landline = landline; this.sms = sms;
        }
    }

    /** A package on offer: id, name, price and minutes. */
    private static class Offer {
        final String id, name, value, minutes;

        Offer(String id, String name, String value, String minutes) {
            this.id = id; this.name = name; this.value = value; this.minutes = minutes;
        }
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Offer> offers = new java.util.concurrent.ConcurrentSkipListMap<>();
    private final Map<String, Double> rechargeCodes = new ConcurrentHashMap<>();
    private volatile boolean paid;
    private volatile java.util.function.Function<String, List<String>> callRecords = u -> List.of(), smsRecords = u -> List.of();
    /** Every package purchase asked for: "user,packageID,paid|unpaid". */
    public final List<String> purchases = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Long> nonces = new ConcurrentHashMap<>();
    private final Map<String, String> lastNonceOfUser = new ConcurrentHashMap<>();
    private final List<Rate> rates = new ArrayList<>();
    private final Map<String, JsonObject> groups = new ConcurrentHashMap<>();
    /** Each level of the organogram as its path from the top (ending in it); a level's id is its place here + 1. */
    private final List<JsonArray> organogram = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Map<String, String[]> referralIds = new ConcurrentHashMap<>();
    private final List<JsonObject> referralEvents = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", this::handle);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** An account the operator already holds (as made by sign-up). */
    public Account addAccount(String user, String password) {
        Account account = new Account(password);
        accounts.put(user, account);
        return account;
    }

    public synchronized void addRate(String country, String prefix, String mobile, String landline, String sms) {
        rates.add(new Rate(country, prefix, mobile, landline, sms));
    }

    /** The per-minute (mobile) rate of the tariff row with the longest prefix of the number, or null. */
    public synchronized String callRate(String number) {
        Rate best = null;
        for (Rate r : rates)
            if (number.startsWith(r.prefix) && (best == null || r.prefix.length() > best.prefix.length())) best = r;
        return best == null ? null : best.mobile;
    }

    public void addPackage(String id, String name, String value, String minutes) {
        offers.put(id, new Offer(id, name, value, minutes));
    }

    /** For tests only: payments complete, recharge codes added with addRechargeCode credit their amount. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** A recharge card's code and value; it is credited only while paid (see setPaid). */
    public void addRechargeCode(String code, double amount) {
        rechargeCodes.put(code, amount);
    }

    /**
     * The seeds of the start command, from system properties (each list comma separated):
     * rates=COUNTRY:PREFIX:MOBILE:LANDLINE:SMS, packages=ID:NAME:PRICE:MINUTES,
     * topup=COUNTRY_ID:COUNTRY:OPERATOR_ID:OPERATOR, organogram=USER:Level A/Level B/..., dids=USER:NUMBER[:DAYS] (30 days
     * unless given) for subscribers held here. Also starts the card-server and top-up
     * stand-ins on the subscribers held here (they answer unpaid).
     */
    public void seed(java.util.Properties seeds) throws IOException {
        for (String row : seeds.getProperty("rates", "").split(",")) {
            String[] f = row.trim().split(":");
            if (f.length == 5) addRate(f[0], f[1], f[2], f[3], f[4]);
        }
        for (String row : seeds.getProperty("packages", "").split(",")) {
            String[] f = row.trim().split(":");
            if (f.length == 4) addPackage(f[0], f[1], f[2], f[3]);
        }
        for (String row : seeds.getProperty("organogram", "").split(",")) {
            String[] f = row.trim().split(":", 2);
            if (f.length == 2) placeInOrganogram(f[0], f[1]);
        }
        for (String row : seeds.getProperty("dids", "").split(",")) {
            String[] f = row.trim().split(":");
            Account held = f.length > 1 ? accounts.get(f[0]) : null;
            if (held != null) held.dids.put(f[1], System.currentTimeMillis() + (f.length > 2 ? Long.parseLong(f[2]) : 30) * 24 * 3600 * 1000);
        }
        cardServer = CardServerStandIn.start(this::passwordOf);
        topUpServer = TopUpServerStandIn.start(this::passwordOf, this::balanceOf);
        for (String row : seeds.getProperty("topup", "").split(",")) {
            String[] f = row.trim().split(":");
            if (f.length == 4) topUpServer.addOperator(f[0], f[1], f[2], f[3]);
        }
    }

    /** Started by seed. */
    public CardServerStandIn cardServer;
    public TopUpServerStandIn topUpServer;

    /** The password of a subscriber held here, or null. */
    public String passwordOf(String user) {
        Account account = user == null ? null : accounts.get(user);
        return account == null ? null : account.password;
    }

    /** The balance of a subscriber held here, or null. */
    public Double balanceOf(String user) {
        Account account = user == null ? null : accounts.get(user);
        return account == null ? null : account.balance;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> uploads = new LinkedHashMap<>();
            readParams(exchange, params, uploads);
            String path = exchange.getRequestURI().getPath();
            String route = path.contains("/api/") ? path.substring(path.indexOf("/api/"))
                    : path.substring(path.lastIndexOf('/'));
            switch (route) {
                case "/api/signupWithFirebase.jsp": signUp(exchange, params); break;
                case "/api/passwordApi.jsp": password(exchange, params); break;
                case "/api/checkRate.jsp": checkRate(exchange, params); break;
                case "/api/addFundAPI.jsp": addFund(exchange, params); break;
                case "/api/callerIDAPI.jsp": callerId(exchange, params); break;
                case "/api/v2/did.jsp": did(exchange, params); break;
                case "/api/v2/contactList.jsp": contactList(exchange, params); break;
                case "/UploadDownloadFile.do":
                case "/api/downloadAttachment.jsp": file(exchange, params, uploads); break;
                case "/profilePictureHandler.do": profilePicture(exchange, params, uploads); break;
                case "/api/v2/groupInfo.jsp": groupInfo(exchange, params); break;
                case "/api/v2/pbxContact.jsp": organogram(exchange, params); break;
                case "/api/referralAPI.jsp": referral(exchange, params); break;
                case "/api/isAllowedToRecharge.jsp": signed(exchange, params, "status=0"); break;
                case "/api/packageApi.jsp": packageApi(exchange, params); break;
                case "/api/packageHandler.jsp": packageHandler(exchange, params); break;
                case "/api/packageHistoryAPI.jsp":
                case "/api/packageShareHistoryAPI.jsp":
                case "/api/creditShareHistoryAPI.jsp":
                case "/api/rechargeHistoryAPI.jsp": rechargeHistory(exchange, params, route); break;
                case "/api/parentChangeAPI.jsp":
                    signed(exchange, params, "status=1<br/>failureReason=No record found"); break;
                case "/api/callHistoryApi.jsp":
                case "/api/smsHistoryAPI.jsp":
                    if (isEmpty(params.get("nonce"))) text(exchange, nonceAnswer(userOf(params), null).replace(",", "<br/>"));
                    else switchHistory(exchange, params, route);
                    break;
                case "/api/rechargeByAPI.jsp":
                case "/api/autoRechargeAPI.jsp":
                case "/sslCommerzSubmit.jsp": signed(exchange, params, UNPAID); break;
                default:
                    if (!route.startsWith("/api/") && "3".equals(params.get("requesttype"))) allRates(exchange, params);
                    else send(exchange, 404, TEXT, "status=404<br>failureReason=Unknown route".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, TEXT, ("status=1<br>failureReason=" + e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- routes -------------------------------------------------------------------------------

    private void signUp(HttpExchange exchange, Map<String, String> params) throws IOException {
        String number = params.get("mobileNumber");
        if (isEmpty(number) || isEmpty(params.get("requestID"))) {
            text(exchange, "{\"status\":\"0\",\"description\":\"Verification failed\"}");
            return;
        }
        Account account = accounts.computeIfAbsent(number, n -> new Account(newToken(8)));
        text(exchange, "{\"status\":\"1\",\"description\":\"Verified\",\"password\":\"" + account.password + "\"}");
    }

    /** forgotPassword: newPassword is Base64 of the password XORed with the nonce. */
    private void password(HttpExchange exchange, Map<String, String> params) throws IOException {
        String user = userOf(params);
        String nonce = params.get("nonce");
        if (isEmpty(nonce) && user != null) nonce = lastNonceOfUser.get(user);
        Map<String, String> signed = new LinkedHashMap<>(params);
        signed.put("nonce", nonce);
        signed.put("password", params.get("currentPassword"));
        if (isEmpty(params.get("currentPassword"))) {
            text(exchange, nonceAnswer(user, null));
            return;
        }
        String refusal = checkSignature(signed);
        if (refusal != null) { text(exchange, refusal); return; }
        byte[] cipher = Base64.getDecoder().decode(params.get("newPassword"));
        byte[] key = nonce.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < cipher.length; i++) cipher[i] ^= key[i % key.length];
        accounts.get(user).password = new String(cipher, StandardCharsets.UTF_8);
        text(exchange, "status=0<br>description=Password changed");
    }

    private void checkRate(HttpExchange exchange, Map<String, String> params) throws IOException {
        String number = params.get("dialedNumber"), country = params.get("country");
        if (number == null && country == null) { text(exchange, nonceAnswer(userOf(params), null)); return; }
        if (!isEmpty(params.get("nonce"))) {
            String refusal = checkSignature(params);
            if (refusal != null) { text(exchange, refusal); return; }
        }
        StringBuilder answer = new StringBuilder();
        synchronized (this) {
            if (number != null) {
                boolean sms = number.startsWith("SMS");
                String digits = number.replaceAll("\\D", "");
                Rate best = null;
                for (Rate r : rates)
                    if (digits.startsWith(r.prefix) && (best == null || r.prefix.length() > best.prefix.length())) best = r;
                if (best != null) answer.append(sms ? best.sms : best.mobile).append("<br/>").append(best.country);
            } else {
                for (Rate r : rates)
                    if (r.country.equalsIgnoreCase(country))
                        answer.append(r.prefix).append(",Mobile,").append(r.mobile)
                                .append("</br>").append(r.prefix).append(",Landline,").append(r.landline).append("</br>");
            }
        }
        text(exchange, answer.length() == 0 ? "Not Found" : answer.toString());
    }

    private void allRates(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        StringBuilder answer = new StringBuilder("errorCode=0");
        synchronized (this) {
            for (Rate r : rates) answer.append("<br/>").append(r.country).append(";Mobile;").append(r.mobile)
                    .append("<br/>").append(r.country).append(";Landline;").append(r.landline);
        }
        text(exchange, answer.toString());
    }

    private void addFund(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        if (!"balanceTransfer".equals(params.get("type"))) { rechargeByCode(exchange, params); return; }
        Account from = accounts.get(userOf(params));
        Account to = accounts.get(params.get("pinNoToRecharge"));
        double amount;
        try { amount = Double.parseDouble(params.get("transferAmount")); } catch (Exception e) { amount = -1; }
        synchronized (this) {
            if (to == null) refusal = "Unknown receiver";
            else if (amount <= 0) refusal = "Invalid amount";
            else if (from.balance < amount) refusal = "Insufficient balance";
            else {
                from.balance -= amount;
                to.balance += amount;
                long now = System.currentTimeMillis();
                from.history.add(money(-amount) + "," + now + ",Balance transfer to " + params.get("pinNoToRecharge"));
                to.history.add(money(amount) + "," + now + ",Balance transfer from " + userOf(params));
            }
        }
        text(exchange, refusal == null ? "status=118<br>balance=" + money(from.balance) : "status=1<br>failureReason=" + refusal);
    }

    /**
     * Recharge by card code, answered in RechargeHelper's "key=value," form: unpaid, a code is
     * refused as an incomplete payment; paid (tests only), a known code is credited once (118).
     */
    private void rechargeByCode(HttpExchange exchange, Map<String, String> params) throws IOException {
        Account account = accounts.get(userOf(params));
        Double amount = paid ? rechargeCodes.remove(String.valueOf(params.get("cardNo"))) : null;
        if (amount == null) { text(exchange, "status=" + (paid ? 119 : INCOMPLETE_PAYMENT)); return; }
        synchronized (this) { account.balance += amount; }
        account.history.add(money(amount) + "," + System.currentTimeMillis() + ",Recharge by code");
        text(exchange, "status=118,balance=" + money(account.balance));
    }

    /** The recorded rows, newest last, after a status line (RechargeHandler skips the first line). */
    /**
     * The histories, each from its own records: recharges all that was recorded, packages the ones
     * bought ("status=0<br/>value,millis,Package NAME"), credit shares the balance transfers
     * ("Amount,Time,MSISDN<br/>amount,millis,number"); no package is ever shared here.
     */
    private void rechargeHistory(HttpExchange exchange, Map<String, String> params, String route) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        List<String> rows = new ArrayList<>();
        for (String row : accounts.get(userOf(params)).history) {
            if (route.equals("/api/rechargeHistoryAPI.jsp") || route.equals("/api/packageHistoryAPI.jsp") && row.contains(",Package "))
                rows.add(row);
            else if (route.equals("/api/creditShareHistoryAPI.jsp") && row.contains(",Balance transfer to "))
                rows.add(row.replace("Balance transfer to ", ""));
        }
        if (rows.isEmpty()) { text(exchange, "status=1<br/>failureReason=No record found"); return; }
        String head = route.equals("/api/creditShareHistoryAPI.jsp") ? "Amount,Time,MSISDN"
                : route.equals("/api/packageHistoryAPI.jsp") ? "status=0" : "status=122";
        text(exchange, head + "<br/>" + String.join("<br/>", rows));
    }

    /** The calls and SMS the switch carried for a user (e.g. SipSwitchServer's callRecords, smsRecords). */
    public void setSwitchRecords(java.util.function.Function<String, List<String>> calls, java.util.function.Function<String, List<String>> sms) {
        callRecords = calls;
        smsRecords = sms;
    }

    /**
     * Call and SMS history from the switch's records: calls in RechargeHelper's "key=value," form
     * ("status=0,call=CALLER;CALLEE;START;SECONDS,..."), SMS as rows after "status=0" (ConnectionManager).
     */
    private void switchHistory(HttpExchange exchange, Map<String, String> params, String route) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        boolean calls = route.equals("/api/callHistoryApi.jsp");
        List<String> rows = (calls ? callRecords : smsRecords).apply(userOf(params));
        if (rows.isEmpty()) text(exchange, "status=1<br/>failureReason=No record found");
        else if (calls) text(exchange, "status=0" + rows.stream().map(r -> ",call=" + r.replace(',', ';')).collect(java.util.stream.Collectors.joining()));
        else text(exchange, "status=0<br/>" + String.join("<br/>", rows));
    }

    /**
     * Packages in the JSON ConnectionManager reads: the nonce as {"status":"110","nonce":..}, the
     * packages on offer, the ones held, and buying one, answered unpaid ("status=1<br/>reason")
     * unless a test set paid.
     */
    private void packageHandler(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) {
            Matcher m = Pattern.compile("status=(\\d+)(?:,nonce=(\\w+))?").matcher(refusal);
            m.find();
            JsonObject answer = new JsonObject();
            answer.addProperty("status", m.group(1));
            answer.addProperty("nonce", m.group(2) == null ? "" : m.group(2));
            text(exchange, answer.toString());
            return;
        }
        Account account = accounts.get(userOf(params));
        String type = String.valueOf(params.get("type"));
        if (type.equals("subscribePackage")) { text(exchange, subscribe(account, params)); return; }
        boolean held = type.equals("getSubscribedPackages");
        JsonArray list = new JsonArray();
        for (Offer offer : offers.values()) {
            if (held && !account.packages.contains(offer.id)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("packageID", offer.id);
            item.addProperty("packageName", offer.name);
            item.addProperty(held ? "packageValue" : "totalPackageValue", offer.value);
            item.addProperty(held ? "availableMins" : "packageMins", offer.minutes);
            item.addProperty("thumbnail", "");
            // an offer's subtitle is its group's (PurchasesFragment takes the group's from its first offer): none here
            item.addProperty("subtitle", held ? offer.minutes + " min" : "");
            item.addProperty("packageType", "1");
            item.addProperty(held ? "activationTime" : "activationDate", "");
            item.addProperty(held ? "deActivationTime" : "deActivationDate", "");
            if (held) {
                item.addProperty("validity", "");
                item.addProperty("unUsedBalance", "0");
                item.addProperty("unUsedMin", offer.minutes);
            } else {
                item.addProperty("autoRenew", "0");
                item.addProperty("validityPeriod", "30");
                item.addProperty("groupID", "1");
                item.addProperty("groupName", "Packages");
                item.addProperty("currencySymbol", "$");
                item.addProperty("packageValueInClientCurrency", offer.value);
            }
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.add("response", list);
        text(exchange, answer.toString());
    }

    /** Buying a package: refused unpaid ("status=1<br/>reason") unless a test set paid. */
    private String subscribe(Account account, Map<String, String> params) {
        Offer offer = offers.get(String.valueOf(params.get("packageID")));
        if (offer == null) return "status=1<br/>Unknown package";
        purchases.add(userOf(params) + "," + offer.id + "," + (paid ? "paid" : "unpaid"));
        if (!paid) return "status=1<br/>Payment not completed";
        account.packages.add(offer.id);
        account.history.add(offer.value + "," + System.currentTimeMillis() + ",Package " + offer.name);
        return "status=0<br/>Subscribed";
    }

    /**
     * packageApi.jsp, in the text form ConnectionManager reads ("status=0<br/>count=N<br/>row<br/>..."):
     * the packages on offer (getAvailablePackages, getAvailablePackagesByGroupID), their group
     * (getPackageGroups, "id,name"), the payment gateway (PayPal express, no tax), the packages the
     * account holds (getSubscribedPackages); buying one answers as packageHandler.jsp does.
     */
    private void packageApi(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        Account account = accounts.get(userOf(params));
        String type = String.valueOf(params.get("type"));
        if (type.equals("subscribePackage")) { text(exchange, subscribe(account, params)); return; }
        if (type.equals("getPaymentGatewayType")) { text(exchange, "status=0<br/>gatewayType=express,taxType=1,taxAmount=0"); return; }
        List<String> rows = new ArrayList<>();
        for (Offer o : offers.values()) {
            if (type.equals("getPackageGroups") && rows.isEmpty()) rows.add("1,Packages");
            else if (type.equals("getAvailablePackagesByGroupID"))
                rows.add(String.join(",", o.id, o.name, o.value, "0", "", "", "30", "", "1", o.minutes + " min"));
            else if (type.equals("getAvailablePackages"))
                rows.add(String.join(",", o.id, o.name, o.value, "0", "", "", "30", "", "1", "Packages", o.minutes + " min", "1", o.minutes, "$"));
            else if (type.equals("getSubscribedPackages") && account.packages.contains(o.id))
                rows.add(String.join(",", o.id, o.name, o.value, "", "", "1", "", "", o.minutes + " min", "0", o.minutes, "1", o.minutes));
        }
        text(exchange, rows.isEmpty() ? "status=1<br/>failureReason=No record found"
                : "status=0<br/>count=" + rows.size() + "<br/>" + String.join("<br/>", rows));
    }

    private void callerId(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        List<String> ids = accounts.get(userOf(params)).callerIds;
        String id = params.get("callerID");
        synchronized (ids) {
            switch (String.valueOf(params.get("type"))) {
                case "add":
                    if (isEmpty(id) || ids.contains(id)) { text(exchange, "status=1<br>failureReason=Not added"); return; }
                    ids.add(id); break;
                case "remove":
                    if (!ids.remove(id)) { text(exchange, "status=1<br>failureReason=Not found"); return; }
                    break;
                default:
                    StringBuilder answer = new StringBuilder("status=0");
                    for (String callerId : ids) answer.append("<br>callerID=").append(callerId);
                    text(exchange, answer.toString());
                    return;
            }
        }
        text(exchange, "status=0");
    }

    /**
     * DID API: "pass" carries the signed password (empty for the nonce request); requestType 2
     * lists the user's DIDs as JSON (didID, didNumber, didOwner, expireDate, expireAfterInSec).
     */
    private void did(HttpExchange exchange, Map<String, String> params) throws IOException {
        if (!isEmpty(params.get("pass"))) params.put("password", params.get("pass"));
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        if (!"2".equals(params.get("requestType"))) { text(exchange, "status=1<br>failureReason=Unsupported request"); return; }
        String user = userOf(params);
        JsonArray list = new JsonArray();
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd-MM-yyyy HH:mm:ss", java.util.Locale.ENGLISH);
        Map<String, Long> dids = accounts.get(user).dids;
        synchronized (dids) {
            for (Map.Entry<String, Long> e : dids.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("didID", e.getKey());
                d.addProperty("didNumber", e.getKey());
                d.addProperty("didOwner", user);
                d.addProperty("expireDate", format.format(new java.util.Date(e.getValue())));
                d.addProperty("expireAfterInSec", Math.max(0, (e.getValue() - System.currentTimeMillis()) / 1000));
                list.add(d);
            }
        }
        text(exchange, list.toString());
    }

    /**
     * The operator's other subscribers as contacts (JSON, as ContactSyncResponse reads it): those
     * changed since lastSyncTime, or the one matching filter, PAGE_SIZE a page.
     */
    private void contactList(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        String self = userOf(params), filter = params.get("filter");
        long since = parseLong(params.get("lastSyncTime"));
        int page = (int) Math.max(1, parseLong(params.get("pageNumber")));
        List<String> matching = new ArrayList<>();
        for (Map.Entry<String, Account> e : new java.util.TreeMap<>(accounts).entrySet())
            if (!e.getKey().equals(self) && (filter == null ? e.getValue().changedAt >= since : e.getKey().endsWith(filter.replaceAll("\\D", ""))))
                matching.add(e.getKey());
        StringBuilder contacts = new StringBuilder();
        int from = params.containsKey("pageNumber") ? (page - 1) * PAGE_SIZE : 0;
        int to = params.containsKey("pageNumber") ? Math.min(matching.size(), from + PAGE_SIZE) : matching.size();
        for (int i = from; i < to; i++) {
            Account a = accounts.get(matching.get(i));
            contacts.append(contacts.length() == 0 ? "" : ",").append("{\"actualPin\":").append(json(matching.get(i)))
                    .append(",\"phone_number\":").append(json(matching.get(i)))
                    .append(",\"name\":").append(json(a.profile.get("name")))
                    .append(",\"Email\":").append(json(a.profile.get("emailID")))
                    .append(",\"profilePicture\":").append(json(a.pictureName))
                    .append(",\"profilePictureHash\":").append(json(a.pictureHash))
                    .append(",\"isSignedUp\":true,\"isDeleted\":false}");
        }
        text(exchange, "{\"statusCode\":0,\"currentPage\":" + page + ",\"pageSize\":" + PAGE_SIZE + ",\"Total\":"
                + matching.size() + ",\"syncTime\":" + System.currentTimeMillis() + ",\"lastID\":"
                + json(to > 0 ? matching.get(to - 1) : null) + ",\"contacts\":[" + contacts + "]}");
    }

    private static String json(String value) {
        return value == null ? "null" : "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** An amount of money as answered: two decimals. */
    static String money(double amount) {
        return String.format(java.util.Locale.ROOT, "%.2f", amount);
    }

    private static long parseLong(String value) {
        try { return Long.parseLong(value); } catch (Exception e) { return 0; }
    }

    /** Upload: each file part is stored under a new name; download: the stored bytes of "fileName". */
    private void file(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> uploads) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        if (!uploads.isEmpty()) {
            StringBuilder answer = new StringBuilder("status=0");
            for (Map.Entry<String, byte[]> upload : uploads.entrySet()) {
                String name = newToken(6) + "_" + upload.getKey().replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, upload.getValue());
                System.out.println("== operator: stored " + name + " (" + upload.getValue().length + " bytes)");
                answer.append("<br>fileName=").append(name);
            }
            text(exchange, answer.toString());
            return;
        }
        String name = firstOf(params, "fileName", "filename", "file", "name");
        byte[] data = name == null ? null : files.get(name.substring(name.lastIndexOf('/') + 1));
        if (data == null) text(exchange, "status=1<br>failureReason=File not found");
        else send(exchange, 200, "application/octet-stream", data);
    }

    private void profilePicture(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> uploads) throws IOException {
        if ("getNonce".equals(params.get("requesttype"))) { text(exchange, nonceAnswer(userOf(params), null)); return; }
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        Account account = accounts.get(userOf(params));
        for (String key : new String[]{"name", "emailID", "nationality", "dateOfBirth"})
            if ("1".equals(params.get("updateData")) && params.containsKey(key)) {
                account.profile.put(key, params.get(key));
                account.changedAt = System.currentTimeMillis();
            }
        if ("uploadImage".equals(params.get("requesttype"))) {
            byte[] image = uploads.values().stream().findFirst().orElse(null);
            if (image != null) {
                account.pictureName = userOf(params) + ".jpg";
                account.pictureHash = params.get("hash");
                files.put(account.pictureName, image);
                System.out.println("== operator: " + userOf(params) + "'s profile picture stored (" + image.length + " bytes)");
                account.changedAt = System.currentTimeMillis();
            }
            text(exchange, "status=0,fileName=" + account.pictureName);
        } else {
            StringBuilder info = new StringBuilder();
            for (Map.Entry<String, String> e : account.profile.entrySet())
                info.append(info.length() == 0 ? "" : "<br>").append(e.getKey()).append('=').append(e.getValue());
            text(exchange, info.length() == 0 ? "status=0" : "status=0," + info);
        }
    }

    /**
     * Routes whose answer depends on nothing stored here: the recharge check (allowed), the
     * histories and subscriptions (none: no payment ever completes here) and payments (unpaid).
     */
    private void signed(HttpExchange exchange, Map<String, String> params, String answer) throws IOException {
        String refusal = checkSignature(params);
        text(exchange, refusal != null ? refusal : answer);
    }

    // ---- groups, organogram, referral ---------------------------------------------------------

    /** A chat group, as the switch (or a test) registers it here. */
    public void addGroup(String groupId, String groupName, List<String> members) {
        JsonObject group = new JsonObject();
        group.addProperty("status", "0");
        group.addProperty("groupId", groupId);
        group.addProperty("groupName", groupName);
        JsonArray list = new JsonArray();
        for (String member : members) list.add(member);
        group.add("members", list);
        groups.put(groupId, group);
    }

    private void groupInfo(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        JsonObject group = groups.get(String.valueOf(firstOf(params, "groupID", "groupId")));
        boolean member = false;
        if (group != null)
            for (JsonElement m : group.getAsJsonArray("members")) member |= m.getAsString().equals(userOf(params));
        text(exchange, member ? group.toString() : "{\"status\":\"1\",\"failureReason\":\"Group not found\"}");
    }

    /**
     * Levels are {id, value}: an id of its own and the display name. A request names its path by
     * the ids (each entry's value, its id the levelID it was picked at). GetOrganogram answers the
     * users filed at the asked path and the levels one deeper; createNewLabel (the last entry's value
     * "-1", its name the new level's) makes that level under the rest of the path, or finds it there.
     */
    private void organogram(HttpExchange exchange, Map<String, String> params) throws IOException {
        String refusal = checkSignature(params);
        if (refusal != null) { text(exchange, refusal); return; }
        JsonArray asked = params.containsKey(JSON_BODY) ? JsonParser.parseString(params.get(JSON_BODY)).getAsJsonObject()
                .getAsJsonArray("level") : null;
        if (asked == null) asked = new JsonArray();
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("levelName", "Select Level");
        if ("createNewLabel".equals(params.get("type")) && asked.size() > 0) {
            JsonElement name = asked.remove(asked.size() - 1).getAsJsonObject().get("name");
            JsonArray parent = heldPath(asked), made = new JsonArray();
            if (parent != null && name != null && !name.isJsonNull()) made.add(levelUnder(parent, name.getAsString()).get(asked.size()));
            answer.add("level", made);
            answer.addProperty("levelID", String.valueOf(asked.size() + 1));
            text(exchange, answer.toString());
            return;
        }
        JsonArray contacts = new JsonArray(), next = new JsonArray();
        for (JsonArray path : organogram)
            if (path.size() == asked.size() + 1 && isUnder(path, asked)) next.add(path.get(asked.size()));
        // a designation update that reaches the last level files the sender there
        JsonArray held = heldPath(asked);
        if ("1".equals(params.get("isProfileUpdate")) && next.size() == 0 && asked.size() > 0 && held != null) {
            accounts.get(userOf(params)).levels = held;
            System.out.println("== operator: " + userOf(params) + "'s designation is " + valueOf(held.get(held.size() - 1)));
        }
        for (Map.Entry<String, Account> e : new java.util.TreeMap<>(accounts).entrySet()) {
            JsonArray path = e.getValue().levels;
            if (path == null || path.size() != asked.size() || !isUnder(path, asked)) continue;
            JsonObject contact = new JsonObject();
            contact.addProperty("actualPin", e.getKey());
            contact.addProperty("phone_number", e.getKey());
            contact.addProperty("name", e.getValue().profile.get("name"));
            contact.addProperty("designation", asked.size() == 0 ? null : valueOf(path.get(asked.size() - 1)));
            contacts.add(contact);
        }
        answer.add("contact", contacts);
        answer.add("level", next);
        answer.addProperty("levelID", String.valueOf(asked.size() + 1));
        // the top is no place to be filed: it offers the levels (or their creation) even when there are none
        answer.addProperty("isLastLevel", next.size() == 0 && asked.size() > 0 ? 1 : 0);
        answer.addProperty("showOthers", "1".equals(params.get("isProfileUpdate")) ? "1" : "0");
        answer.addProperty("totalNumberOfContact", String.valueOf(contacts.size()));
        text(exchange, answer.toString());
    }

    /** Files a subscriber held here under a path of display names, "Level A/Level B/...". */
    public void placeInOrganogram(String user, String path) {
        Account account = accounts.get(user);
        if (account == null) return;
        JsonArray held = new JsonArray();
        for (String name : path.split("/")) held = levelUnder(held, name.trim());
        account.levels = held;
    }

    /** The path of the level of that display name under the held path; a new level (fresh id) if there is none. */
    private synchronized JsonArray levelUnder(JsonArray parent, String name) {
        int depth = parent.size();
        for (JsonArray path : organogram)
            if (path.size() == depth + 1 && valueOf(path.get(depth)).equals(name)
                    && (depth == 0 || path.get(depth - 1).equals(parent.get(depth - 1)))) return path;
        JsonObject level = new JsonObject();
        level.addProperty("id", organogram.size() + 1);
        level.addProperty("value", name);
        JsonArray path = parent.deepCopy();
        path.add(level);
        organogram.add(path);
        return path;
    }

    /** The held path that the asked one names, or null. */
    private JsonArray heldPath(JsonArray asked) {
        if (asked.size() == 0) return new JsonArray();
        for (JsonArray path : organogram)
            if (path.size() == asked.size() && isUnder(path, asked)) return path;
        return null;
    }

    /** Whether the held path begins with the asked one: each asked value is the id of the held level there. */
    private static boolean isUnder(JsonArray held, JsonArray asked) {
        boolean under = held.size() >= asked.size();
        for (int i = 0; under && i < asked.size(); i++)
            under = held.get(i).getAsJsonObject().get("id").getAsString().equals(valueOf(asked.get(i)));
        return under;
    }

    private static String valueOf(JsonElement level) {
        JsonElement value = level.getAsJsonObject().get("value");
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /**
     * Refer links (one per channel 2..6), the sign-ups and invites made with them, and the
     * report of them. Bonuses stay 0: no payment completes here.
     */
    private void referral(HttpExchange exchange, Map<String, String> params) throws IOException {
        String action = String.valueOf(params.get("actionType"));
        boolean json = "GetDetailedReport".equals(action);
        String refusal = checkSignature(params);
        if (refusal != null) {
            if (!refusal.contains("nonce=")) { text(exchange, json ? "{\"data\":[]}" : "false;Authentication failed"); return; }
            String nonce = refusal.substring(refusal.indexOf("nonce=") + 6);
            text(exchange, json ? "{\"nonce\":\"" + nonce + "\"}" : "nonce=\"" + nonce + "\";");
            return;
        }
        String user = userOf(params);
        switch (action) {
            case "GetReferURL": {
                StringBuilder answer = new StringBuilder("true;").append(user);
                for (int channel = 2; channel <= 6; channel++) {
                    String id = null;
                    for (Map.Entry<String, String[]> e : referralIds.entrySet())
                        if (e.getValue()[0].equals(user) && e.getValue()[1].equals(String.valueOf(channel))) id = e.getKey();
                    if (id == null) referralIds.put(id = newToken(5), new String[]{user, String.valueOf(channel)});
                    answer.append(";/r/").append(id).append(".html");
                }
                text(exchange, answer.toString());
                break;
            }
            case "RecordReferredSignUp":
            case "ConfirmInvite": {
                String[] owner = referralIds.get(String.valueOf(params.get("referrer")));
                if (owner == null) { text(exchange, "false;Unknown referrer"); return; }
                boolean signUp = action.equals("RecordReferredSignUp");
                JsonObject event = new JsonObject();
                event.addProperty("eventID", referralEvents.size() + 1);
                event.addProperty("referrerBonusAmount", 0.0);
                event.addProperty("friendContact", signUp ? user : String.valueOf(params.get("contact")));
                event.addProperty("eventTime", System.currentTimeMillis());
                event.addProperty("friendPin", signUp ? user : "");
                event.addProperty("channelID", Integer.parseInt(owner[1]));
                event.addProperty("status", signUp ? 1 : 0);
                event.addProperty("referrer", owner[0]);
                referralEvents.add(event);
                text(exchange, "true");
                break;
            }
            default: {
                JsonArray data = new JsonArray();
                long from = parseLong(params.get("fromTime")), to = parseLong(params.get("toTime"));
                for (JsonObject event : referralEvents) {
                    long time = event.get("eventTime").getAsLong();
                    if (event.get("referrer").getAsString().equals(user) && time >= from && (to <= 0 || time <= to))
                        data.add(event);
                }
                JsonObject answer = new JsonObject();
                answer.add("data", data);
                text(exchange, answer.toString());
            }
        }
    }

    // ---- nonce and signature ------------------------------------------------------------------

    /** The nonce is also remembered for the user: the password change sends it back unnamed. */
    private String nonceAnswer(String user, String status) {
        String nonce = newToken(16);
        nonces.put(nonce, System.currentTimeMillis());
        if (user != null) lastNonceOfUser.put(user, nonce);
        return "status=" + (status == null ? "110" : status) + ",nonce=" + nonce;
    }

    /** null when the request is signed by a known user with a live nonce, else the answer to send. */
    private String checkSignature(Map<String, String> params) {
        String nonce = params.get("nonce");
        if (isEmpty(nonce)) return nonceAnswer(userOf(params), null);
        Long issued = nonces.get(nonce);
        if (issued == null) return nonceAnswer(userOf(params), "106");
        if (System.currentTimeMillis() - issued > NONCE_LIFETIME_MILLIS) {
            nonces.remove(nonce);
            return nonceAnswer(userOf(params), "109");
        }
        String user = userOf(params);
        Account account = user == null ? null : accounts.get(user);
        if (account == null || !md5(nonce + user + account.password).equalsIgnoreCase(String.valueOf(params.get("password"))))
            return "status=103<br>failureReason=Authentication failed";
        return null;
    }

    private static String userOf(Map<String, String> params) {
        return firstOf(params, "user", "username", "userName");
    }

    // ---- plumbing -----------------------------------------------------------------------------

    private static void readParams(HttpExchange exchange, Map<String, String> params, Map<String, byte[]> uploads) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseForm(query, params);
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), params, uploads);
        } else if (type.contains("json")) {
            String json = new String(body, StandardCharsets.UTF_8);
            params.put(JSON_BODY, json);
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet())
                if (e.getValue().isJsonPrimitive()) params.putIfAbsent(e.getKey(), e.getValue().getAsString());
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> uploads) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            if (file.find()) uploads.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            else params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        return out.toByteArray();
    }

    private static void text(HttpExchange exchange, String answer) throws IOException {
        send(exchange, 200, TEXT, answer.getBytes(StandardCharsets.UTF_8));
    }

    /** Also DriveStandIn's: an empty answer goes without a body. */
    static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(data); }
    }

    private static String firstOf(Map<String, String> params, String... keys) {
        for (String key : keys) if (!isEmpty(params.get(key))) return params.get(key);
        return null;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private String newToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
