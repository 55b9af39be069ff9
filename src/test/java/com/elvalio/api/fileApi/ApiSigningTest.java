package com.elvalio.api.fileApi;

import static com.elvalio.itelmobiledialer.util.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.apiInterfaces.GsonApiResponseListener;
import com.elvalio.api.fileApi.params.RequestParams;
import com.elvalio.itelmobiledialer.chat.group.sync.GroupDetailsFetchRequest;
import com.elvalio.itelmobiledialer.chat.group.sync.GroupDetailsResponse;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncResponse;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.rates.api.RateApi;
import com.google.gson.Gson;
import com.elvalio.standin.OperatorHttpApi;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** API against the billing stand-in: nonce, MD5 signature, answer parsing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiSigningTest {
    private final OperatorHttpApi server = new OperatorHttpApi();
    private String url;

    @Before
    public void setUp() throws Exception {
        url = server.start() + "/billing";
        server.addAccount("8801711000001", "secret");
        IonRequest.prepareIon(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** [success, answer], filled once the main looper has delivered the callback. */
    static String[] await(java.util.function.Consumer<ApiResponseListener> request) throws InterruptedException {
        String[] result = new String[2];
        request.accept(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                result[0] = "ok";
                result[1] = response;
            }

            @Override
            public void onFailed(String reason) {
                result[0] = "failed";
                result[1] = reason;
            }
        });
        waitFor(() -> result[0] != null);
        return result;
    }

    private void configure(String password) {
        API.configureWith(ApiConfig.newBuilder().withUrl(url).withUserName("8801711000001").withPassword(password).build());
    }

    private static HashMap<String, String> callerIdParams(String type, String callerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        if (callerId != null) params.put("callerID", callerId);
        return params;
    }

    @Test
    public void signedRequestIsAcceptedAndItsKeyValueAnswerReadAsJson() throws Exception {
        configure("secret");
        HashMap<String, String> nonceParams = new HashMap<>();
        nonceParams.put("user", "8801711000001");
        assertEquals("ok", await(l -> API.getAccess().makeRequest("/api/callerIDAPI.jsp", callerIdParams("add", "0171"), nonceParams, l))[0]);
        assertEquals("ok", await(l -> API.getAccess().makeRequest("/api/callerIDAPI.jsp", callerIdParams("add", "0172"), nonceParams, l))[0]);

        String[] answer = await(l -> API.getAccess().makeRequest("/api/callerIDAPI.jsp", callerIdParams("get", null), nonceParams, l));
        assertEquals("ok", answer[0]);
        JSONObject json = new JSONObject(answer[1]);
        assertEquals("0", json.getString("status"));
        assertEquals("[\"0171\",\"0172\"]", json.getJSONArray("callerID").toString());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        configure("not-the-password");
        HashMap<String, String> nonceParams = new HashMap<>();
        nonceParams.put("user", "8801711000001");
        String[] answer = await(l -> API.getAccess().makeRequest("/api/callerIDAPI.jsp", callerIdParams("add", "0171"), nonceParams, l));
        assertEquals("failed", answer[0]);
        assertTrue(answer[1], answer[1].contains("failureReason"));
        assertTrue(server.accounts.get("8801711000001").callerIds.isEmpty());
    }

    /** JSON-body requests carry nonce and password inside the body; the app's model reads the answer. */
    @Test
    public void signedJsonBodyRequestIsAnsweredInTheAppsModel() throws Exception {
        configure("secret");
        server.addGroup("g1", "Team", Arrays.asList("8801711000001", "8801711000002"));
        GroupDetailsFetchRequest request = GroupDetailsFetchRequest.newBuilder()
                .withGroupID("g1").withUserName("8801711000001").withType("groupInfo").build();
        String[] answer = await(l -> API.getAccess().makeRequest("/api/v2/groupInfo.jsp", request, null, l));
        assertEquals(answer[1], "ok", answer[0]);
        GroupDetailsResponse group = new Gson().fromJson(answer[1], GroupDetailsResponse.class);
        assertEquals("Team", group.getGroupName());
        assertEquals(Arrays.asList("8801711000001", "8801711000002"), group.getMembers());
    }

    /** GsonApi hands its listener the answer as the listener's own type. */
    @Test
    public void gsonApiAnswersInTheTypeOfItsListener() throws Exception {
        configure("secret");
        server.addAccount("8801711000002", "bob");
        HashMap<String, String> nonceParams = new HashMap<>();
        nonceParams.put("user", "8801711000001");
        Object[] total = new Object[1];
        GsonApi.getAccess().makeRequest(new RequestParams<>("/api/v2/contactList.jsp", null, null, nonceParams,
                new GsonApiResponseListener<ContactSyncResponse>() {
                    @Override
                    public void onSuccess(ContactSyncResponse response) {
                        total[0] = response.getTotal();
                    }

                    @Override
                    public void onFailed(String error) {
                        total[0] = error;
                    }
                }), null);
        waitFor(total);
        assertEquals(1L, total[0]);
    }

    /** RateApi's parser reads the rate the stand-in answers from its tariff (longest prefix). */
    @Test
    public void rateApiReadsTheCallAndSmsRate() throws Exception {
        configure("secret");
        UserDataManager.register(RuntimeEnvironment.getApplication());
        UserDataManager.setUserName("8801711000001");
        server.addRate("Bangladesh", "880", "0.0200", "0.0150", "0.0100");
        server.addRate("Bangladesh Mobile", "88017", "0.0300", "0.0300", "0.0120");
        String[] call = new String[1], sms = new String[1];
        RateApi.getInstance().getCallRate("+8801711000002", (e, rate) -> call[0] = e == null ? rate : "error " + e);
        RateApi.getInstance().getSMSRate("8802000000", (e, rate) -> sms[0] = e == null ? rate : "error " + e);
        waitFor(() -> call[0] != null && sms[0] != null);
        assertEquals("0.0300", call[0]);
        assertEquals("0.0100", sms[0]);
    }
}
