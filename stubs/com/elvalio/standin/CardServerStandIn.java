/* Stand-in for the card-payment server that authorizeNet/CreditCardActivity and CreditCardAPI dial
 * (127.0.0.1 and a free port, published as the system property elvalio.card_address, the setting
 * CreditCardAPIConstants reads). It speaks their packets: nonce request -> nonce, payment request
 * (signed MD5(nonce + user + password)) -> a transaction id, status request -> the status. No
 * payment ever completes here: every payment is answered unpaid (status 0) and recorded so. */
package com.elvalio.standin;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class CardServerStandIn extends PacketServer {
    public static final String ADDRESS_PROPERTY = "elvalio.card_address";
    static final int NONCE_REQUEST = 0xC0A, NONCE_RESPONSE = 0xC0B, PAYMENT_REQUEST = 0x10D,
            PAYMENT_RESPONSE = 0x20A, STATUS_REQUEST = 0x10B, STATUS_RESPONSE = 0x20B;
    static final int USER_NAME = 0x600, PASSWORD = 0x607, NONCE = 0x608, AMOUNT = 0x609, CURRENCY = 0x610,
            STATUS_ID = 0x317, TRANSACTION_ID = 0x321, RESPONSE = 0x61C;

    /** Every payment asked for: "transaction,user,amount currency,status". */
    public final List<String> payments = new CopyOnWriteArrayList<>();
    private final Map<String, String> statusOfTransaction = new ConcurrentHashMap<>();
    private final Function<String, String> passwords;

    public CardServerStandIn(int port, Function<String, String> passwords) throws IOException {
        super(port);
        this.passwords = passwords;
    }

    static CardServerStandIn start(Function<String, String> passwords) throws IOException {
        CardServerStandIn server = new CardServerStandIn(0, passwords);
        System.setProperty(ADDRESS_PROPERTY, "127.0.0.1:" + server.getPort());
        return server;
    }

    @Override
    Packet answer(Packet request, Session session) {
        switch (request.type) {
            case NONCE_REQUEST:
                session.user = request.get(USER_NAME);
                session.challenge = Long.toHexString(System.nanoTime());
                return new Packet(NONCE_RESPONSE).add(NONCE, session.challenge);
            case PAYMENT_REQUEST: {
                String user = request.get(USER_NAME), password = passwords.apply(user);
                boolean signed = password != null && session.challenge != null
                        && session.challenge.equals(request.get(NONCE))
                        && md5(session.challenge + user + password).equalsIgnoreCase(String.valueOf(request.get(PASSWORD)));
                if (!signed)
                    return new Packet(STATUS_RESPONSE).add(STATUS_ID, "0").add(RESPONSE, "Authentication failed");
                String transaction = String.valueOf(payments.size() + 1);
                payments.add(transaction + "," + user + "," + request.get(AMOUNT) + " " + request.get(CURRENCY) + ",unpaid");
                statusOfTransaction.put(transaction, "0");
                return new Packet(PAYMENT_RESPONSE).add(TRANSACTION_ID, transaction);
            }
            case STATUS_REQUEST: {
                String status = statusOfTransaction.get(String.valueOf(request.get(TRANSACTION_ID)));
                return new Packet(STATUS_RESPONSE).add(STATUS_ID, "0")
                        .add(RESPONSE, status == null ? "Unknown transaction" : "Payment not completed");
            }
            default:
                return CLOSE;
        }
    }
}
