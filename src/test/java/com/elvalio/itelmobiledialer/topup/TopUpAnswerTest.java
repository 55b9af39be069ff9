package com.elvalio.itelmobiledialer.topup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The top-up server's country and operator answers reach the connector's lists and screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopUpAnswerTest {
    private static byte[] answer(int type, Object... typeValuePairs) {
        CMessage m = new CMessage(type);
        m.prepareMessage();
        for (int i = 0; i < typeValuePairs.length; i += 2) m.addAttribute((Integer) typeValuePairs[i], (String) typeValuePairs[i + 1]);
        return CMessage.trimMessage(m.getMessage());
    }

    @Test
    public void countryAndOperatorAnswersFillTheConnector() {
        Application app = RuntimeEnvironment.getApplication();
        Connector connector = Connector.getInstance(app);

        connector.responseReceived(answer(0x20A, TopUpEngine.PASSWORD, "challenge2",
                TopUpEngine.COUNTRY_ID, "880", TopUpEngine.COUNTRY_NAME, "Bangladesh",
                TopUpEngine.COUNTRY_ID, "91", TopUpEngine.COUNTRY_NAME, "India"));
        assertEquals("challenge2", connector.loginChallengePassword);
        assertEquals(2, connector.countryListResponse.countryList.size());
        assertEquals("91", connector.countryListResponse.countryList.get(1).getId());

        connector.responseReceived(answer(0x20B, TopUpEngine.CURRENCY, "BDT",
                TopUpEngine.OPERATOR_ID, "7", TopUpEngine.OPERATOR_NAME, "Op A",
                TopUpEngine.TOPUP_TYPE_ID, "1", TopUpEngine.TOPUP_TYPE_NAME, "Prepaid",
                TopUpEngine.TOPUP_TYPE_ID, "2", TopUpEngine.TOPUP_TYPE_NAME, "Postpaid",
                TopUpEngine.OPERATOR_ID, "8", TopUpEngine.OPERATOR_NAME, "Op B"));
        OperatorListResponse operators = connector.operatorListResponse;
        assertEquals("BDT", operators.currency);
        assertEquals(2, operators.operatorList.size());
        // the service types stay with the operator they follow
        assertEquals(2, operators.topupTypeList.get(0).size());
        assertEquals("Postpaid", operators.topupTypeList.get(0).get(1).getName());
        assertEquals(0, operators.topupTypeList.get(1).size());

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST", sent.get(0).getAction());
        assertEquals("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST", sent.get(1).getAction());
    }
}
