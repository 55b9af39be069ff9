/* Stand-in for the mobile top-up server that topup/Connector and TopUpEngine talk to (CMessage
 * packets over TCP, on 127.0.0.1 and a free port; the address is published as the system property
 * elvalio.topup_address for provisioning to hand out). It checks the user as the app signs it: a
 * login challenge answered with MD5(challenge + user + password), then every request signed with
 * MD5(challenge2 + user + password) where challenge2 comes with the country list. It answers from
 * the countries and operators it holds and records each top-up. An amount the subscriber's balance
 * at the operator stand-in can't cover is refused (balance status 1), and so is such a top-up. A
 * top-up is a purchase: it is refused (status 0, unpaid) unless a test calls setPaid. */
package com.elvalio.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class TopUpServerStandIn extends PacketServer {
    public static final String ADDRESS_PROPERTY = "elvalio.topup_address";
    static final int COUNTRY_LIST_REQUEST = 0x10A, OPERATOR_LIST_REQUEST = 0x10B, AMOUNT_REQUEST = 0x10C,
            DIALER_TOPUP_REQUEST = 0x10D, CHECK_STATUS_REQUEST = 0x10E, LOGIN_CHALLENGE = 0x10F,
            LOGIN_CHALLENGE_RESPONSE = 0x110, LOGOUT_REQUEST = 0x111, LOGIN_FAILED = 0x202;
    static final int USER_ID = 1, PASSWORD = 2, CHALLENGE = 3, COUNTRY_ID = 4, COUNTRY_NAME = 5, OPERATOR_ID = 6,
            OPERATOR_NAME = 7, TOPUP_TYPE_ID = 8, TOPUP_TYPE_NAME = 9, AMOUNT = 10, MOBILE_NO = 11, CURRENCY = 12,
            TOPUP_ID = 13, STATUS_ID = 14, STATUS_TYPE = 15, STATUS_MESSAGE = 16, BALANCE_STATUS = 17, ORG_COST = 18,
            SYSTEM_CURRENCY = 19;

    /** Country id -> name, and country id -> operators (id, name). */
    private final Map<String, String> countries = new LinkedHashMap<>();
    private final Map<String, List<String[]>> operators = new LinkedHashMap<>();
    /** Every top-up asked for, by id: {user, mobile, amount, status}. */
    public final Map<String, String[]> topUps = new ConcurrentHashMap<>();
    private final Map<String, String> challengeOfUser = new ConcurrentHashMap<>();
    private final Function<String, String> passwords;
    /** The subscriber's balance at the operator (null: unknown). */
    private final Function<String, Double> balances;
    private volatile boolean paid;

    public TopUpServerStandIn(int port, Function<String, String> passwords, Function<String, Double> balances) throws IOException {
        super(port);
        this.passwords = passwords;
        this.balances = balances;
    }

    static TopUpServerStandIn start(Function<String, String> passwords, Function<String, Double> balances) throws IOException {
        TopUpServerStandIn server = new TopUpServerStandIn(0, passwords, balances);
        System.setProperty(ADDRESS_PROPERTY, "127.0.0.1:" + server.getPort());
        return server;
    }

    public synchronized void addOperator(String countryId, String countryName, String operatorId, String operatorName) {
        countries.put(countryId, countryName);
        operators.computeIfAbsent(countryId, c -> new ArrayList<>()).add(new String[]{operatorId, operatorName});
    }

    /** For tests only: top-ups complete. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    private static String newChallenge() {
        return Long.toHexString(Double.doubleToLongBits(Math.random()));
    }

    private boolean signedBy(String user, String challenge, String signature) {
        String password = passwords.apply(user);
        return password != null && challenge != null && md5(challenge + user + password).equalsIgnoreCase(String.valueOf(signature));
    }

    @Override
    synchronized Packet answer(Packet request, Session session) {
        String user = request.get(USER_ID);
        if (request.type == LOGOUT_REQUEST) return CLOSE;
        if (request.type == LOGIN_CHALLENGE_RESPONSE) {
            if (!signedBy(user, session.challenge, request.get(PASSWORD))) return new Packet(LOGIN_FAILED);
            session.user = user;
            challengeOfUser.put(user, newChallenge());
            Packet pending = session.pending;
            session.pending = null;
            return pending == null ? null : answer(pending, session);
        }
        if (request.get(PASSWORD) == null ? !String.valueOf(user).equals(session.user)
                : !signedBy(user, challengeOfUser.get(user), request.get(PASSWORD))) {
            if (request.get(PASSWORD) != null) return new Packet(LOGIN_FAILED);
            session.pending = request;
            session.challenge = newChallenge();
            return new Packet(LOGIN_CHALLENGE).add(CHALLENGE, session.challenge);
        }
        switch (request.type) {
            case COUNTRY_LIST_REQUEST: {
                Packet answer = new Packet(0x20A).add(PASSWORD, challengeOfUser.get(user));
                for (Map.Entry<String, String> c : countries.entrySet()) answer.add(COUNTRY_ID, c.getKey()).add(COUNTRY_NAME, c.getValue());
                return answer;
            }
            case OPERATOR_LIST_REQUEST: {
                Packet answer = new Packet(0x20B).add(CURRENCY, "USD");
                for (String[] op : operators.getOrDefault(request.get(COUNTRY_ID), new ArrayList<>()))
                    answer.add(OPERATOR_ID, op[0]).add(OPERATOR_NAME, op[1]).add(TOPUP_TYPE_ID, "1").add(TOPUP_TYPE_NAME, "Prepaid");
                return answer;
            }
            case AMOUNT_REQUEST: {
                boolean covered = covers(user, request.get(AMOUNT));
                return new Packet(0x20C).add(BALANCE_STATUS, covered ? "0" : "1").add(AMOUNT, request.get(AMOUNT))
                        .add(ORG_COST, request.get(AMOUNT)).add(SYSTEM_CURRENCY, "USD")
                        .add(STATUS_MESSAGE, covered ? "Amount accepted" : "Insufficient balance");
            }
            case DIALER_TOPUP_REQUEST: {
                String id = String.valueOf(topUps.size() + 1);
                String status = paid && covers(user, request.get(AMOUNT)) ? "1" : "0";
                topUps.put(id, new String[]{user, request.get(MOBILE_NO), request.get(AMOUNT), status});
                return status(new Packet(0x20D), id);
            }
            case CHECK_STATUS_REQUEST: {
                Packet answer = new Packet(0x20E);
                for (int i = 0; i < request.types.size(); i++)
                    if (request.types.get(i) == TOPUP_ID) status(answer, request.values.get(i));
                return answer;
            }
            default:
                return CLOSE;
        }
    }

    /** Whether the subscriber's balance at the operator covers the amount. */
    private boolean covers(String user, String amount) {
        Double balance = balances.apply(user);
        try {
            return balance != null && amount != null && balance >= Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Packet status(Packet answer, String id) {
        String[] topUp = topUps.get(id);
        boolean done = topUp != null && "1".equals(topUp[3]);
        return answer.add(TOPUP_ID, id).add(STATUS_ID, done ? "1" : "0").add(STATUS_TYPE, done ? "Successful" : "Refused")
                .add(STATUS_MESSAGE, topUp == null ? "Unknown top-up" : done ? "Top-up done"
                        : covers(topUp[0], topUp[2]) ? "Top-up refused: payment not completed" : "Top-up refused: insufficient balance");
    }
}
