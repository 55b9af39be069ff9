package com.elvalio.itelmobiledialer.service;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.LatLng;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.apprtc.websocket.SignallingManager;
import com.elvalio.itelmobiledialer.apprtc.websocket.dao.Request;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn.Burner;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.dialer.VideoConferenceCallActivity;
import com.elvalio.itelmobiledialer.ims.MyLocationProvider;
import com.elvalio.itelmobiledialer.processor.SignUpManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.SubscribeThread;
import com.elvalio.itelmobiledialer.signalling.call.CallManager;
import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.data.CallConnectSource;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.model.SubscriberMultiMap;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.Ringer;
import com.elvalio.itelmobiledialer.util.Util;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialerService extends Service implements FileDownloadListener, FileUploadListener, FileUploadProgressListener,
		FileDownloadProgressListener {

	private ServiceHandler mServiceHandler;
    private SIPProvider sipProvider;
    private ExecutorService executor;
	private SignUpManager signUpManager;
    private SignallingManager videoConferenceCallManager;
	private Ringer ringer;


	NotificationHandler notifRunnable = new NotificationHandler();

    public void deleteMessage(String to, String groupID, String callIDString) {
		Executor.ex(() -> {
			Message m = MessageRepo.get().getMessageByCallId(callIDString);
			if(m == null) return;
			if(m.messageType == 1) {
				// 3210 is the value onMessageSeenReceived stores once every recipient has seen the
				// message. For such a type-1 message the row is kept and only its mime type
				// becomes Deleted. Every other message is removed outright.
				if(m.deliveryStatus == 3210) {
					MessageRepo.get().updateMessageMimeType(callIDString, MimeType.Deleted);
				}
				else{
					MessageRepo.get().deleteMessageByCallID(callIDString);
				}
			}
			else{
				MessageRepo.get().deleteMessageByCallID(callIDString);
			}
		});
	}

	public void updateMessageSeenStatus(String userNameStr, String callIDString) {
		Executor.ex(() -> {
			Message m = MessageRepo.get().getMessageByCallId(callIDString);
			if(m == null) return;
			// Returning on an already-Seen message keeps a repeated seen event from rewriting the
			// row.
			if(m.deliveryStatus == MessageDeliveryStatus.Seen.getValue()) return;
			m.deliveryStatus = MessageDeliveryStatus.Seen.getValue();
			m.futureSendTime = 0;
			long burnTime = m.burnTimerMillis;
			// burnScheduledTimeStamp <= 0 means no burn is scheduled yet, so the timer is created
			// at most once. With burnTimerMillis 30000 and a seen time T, the message burns at T +
			// 30000.
			if(burnTime > 0 && m.burnScheduledTimeStamp <= 0) { // 0 -> do not burn
				m.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
				Burner.access().createTimerForBurnMessage(m);
			}
			MessageRepo.get().updateMessage(m);
		});

	}

	private BroadcastReceiver mContactListReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if("GET_CONTACT_SEARCH_LIST_ACTION".equals(action) ) {
				String name = intent.getStringExtra("CONTACT_SEARCH_QUERY_NAME");
				new Thread(new SendSearchContactRequestRunnable(name)).start();
			}
		}
	};

    public class SendSearchContactRequestRunnable implements Runnable {

		String query;

		public SendSearchContactRequestRunnable(String query) {
			this.query = query;
        }

        @Override
        public void run() {
			// The fields are read when the thread runs, not when the request was received. If
			// either is unset, the search is dropped silently.
			if(sipProvider == null) return;
			if(signUpManager == null) return;

			signUpManager.sendSearchContactRequest(query);
        }
    }

	public void switchAudioVideoFromIncomingInvite(boolean isVideoCall) {

        Intent i = new Intent("call_switch_action");
        i.putExtra("is_video_call", isVideoCall);

        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    private void switchToAudio(final String remoteParty, final String callIdString) {

	    executor.execute(new Runnable() {
            @Override
            public void run() {
                CallManager callManager = CallManager.initializeCallManager(sipProvider);
                CallParameters params = callManager.getCall(callIdString);
                // No call with this ID means nothing is changed and no invite is sent.
                if (params == null) {
                    return;
                }
                // switchToAudio writes 0 and switchToVideo writes 1. The stored call type is
                // changed before the switch invite is sent.
                params.mediaInfo.callType = 0;
                sipProvider.sendInviteMessageToSwitchAudioVideo(callIdString, new ByteArray(remoteParty));
            }
        });
    }

    private void switchToVideo(final String remoteParty, final String callIdString) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                CallManager callManager = CallManager.initializeCallManager(sipProvider);
                CallParameters params = callManager.getCall(callIdString);
                if (params == null) {
                    return;
                }
                params.mediaInfo.callType = 1;
                sipProvider.sendInviteMessageToSwitchAudioVideo(callIdString, new ByteArray(remoteParty));
            }
        });
    }



    public void sendAudioVideoSwitchMessage(final String remoteParty, final String ownNumber,
                                            final String callID, final int videoEnabled) {

	    executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendAudioVideoSwitchMessage(remoteParty, ownNumber, callID, videoEnabled);
                    sipProvider.sendAudioVideoSwitchMessage(remoteParty, ownNumber, callID, videoEnabled);
                }
            }
        });
    }



	public void changeVideoStatus(String remoteParty, String callID, int videoEnabled) {
		Log.e("DialerService", "changeVideoStatus: number: " + remoteParty + " videoEnabled: " + videoEnabled);
		Intent i = new Intent("com.elvalio.dialer.broadcastfromdialer");
		i.putExtra("video_status_number", remoteParty);
		i.putExtra("video_status", videoEnabled);
		LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(i);
	}


	public void sendCallInfoByUpdateMessage(final String destination, final String caller, final String callID, final String info) {

	    executor.execute(new Runnable() {
            @Override
            public void run() {
                if (sipProvider != null) {
                    sipProvider.sendCallInfoByUpdateMessage(destination, caller, callID, info);
                }
            }
        });

	}


	public void gotInCallInfoByUpdate(String emitter, String callID, String info) {

	    Log.e("DialerService", "changeVideoStatus: number: " + emitter + " callInfo: " + info);
    }



	public void callConnectedFrom(CallConnectSource connectedBy, String callID) {
		Intent i = new Intent("com.elvalio.dialer.broadcastfromdialer");
		// Every source other than ACCEPT is reported as "200ok".
		if(connectedBy == CallConnectSource.ACCEPT) {
			i.putExtra("callConnectedFrom", "accept");
		} else {
			i.putExtra("callConnectedFrom", "200ok");
		}
		i.putExtra("callid", callID);
		LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(i);
	}

	public void shownotification(String number, String content, String groupId, long timeInMillis, String callID, int e2e) {

		// Example: 14:05, in the device's default time zone. Locale.ENGLISH keeps the digits Latin
		// whatever the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
		String time = sdf.format(timeInMillis);

		notifRunnable.setValues(number, content, groupId, time, callID, e2e);
		mServiceHandler.post(notifRunnable);

	}

	public void onMessageSeenReceived(String recentMessageCallID, String callerNumber, long timestamp) {

		Executor.ex(() -> {
			Message m = MessageRepo.get().getMessageByCallId(recentMessageCallID);
			if(m != null){
				MessageStatusRepo.get().seen(recentMessageCallID, callerNumber, timestamp);
				// A message with no group, or an empty group ID, counts as fully seen on the first
				// receipt.
				if(m.groupId == null || m.groupId.equals("")){
					m.deliveryStatus = 3210;
				}
				else{
					String memberStr = GroupRepo.get().getGroupById(m.groupId).number;
					// With a member string "a;b;c" the count is 3. String.split drops trailing
					// empty entries, so "a;b;" counts 2.
					int grpMemberCount = memberStr.split(";").length;
					int currentSeenCount = MessageStatusRepo.get().getMessageSeenCountByCallerId(recentMessageCallID);
					// 3210 is set only when the seen count equals the member count exactly. Until
					// then the earlier status stays, though seenTime and the burn timer are still
					// set below.
					if(grpMemberCount == currentSeenCount)
						m.deliveryStatus = 3210;
				}
				m.seenTime = timestamp;
				m.futureSendTime = 0;
				long burnTime = m.burnTimerMillis;
				// The burn timer starts on the first seen receipt, even in a group where other
				// members have not seen the message yet.
				if(burnTime > 0 && m.burnScheduledTimeStamp <= 0) { // 0 -> do not burn
					m.burnScheduledTimeStamp = System.currentTimeMillis() + burnTime;
					Burner.access().createTimerForBurnMessage(m);
				}
				MessageRepo.get().updateMessage(m);
			}
		});
	}

    /**
     * One instance is reused for every notification. run shows whatever setValues last stored, not
     * the values current when post was called.
     */
    class NotificationHandler implements Runnable {

		String number;
		String content;
		String groupId;
		String time;
		String callID;
		int e2e;

		private void setValues(String number, String content, String groupId, String time, String callID, int e2e) {
			this.number = number;
			this.content = content;
			this.groupId = groupId;
			this.time = time;
			this.callID = callID;
			this.e2e = e2e;
        }


		@Override
		public void run() {
			showNotification(number, content, groupId, time, callID, e2e);
		}
	}

	public volatile LatLng myLocation = null;

	public void updateLocation() {
		MyLocationProvider.LocationResult locationResult = new MyLocationProvider.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				// A null fix clears any earlier location instead of keeping it. The field is
				// volatile because this callback may run on another thread than its readers.
				if(location != null) {
					myLocation = new LatLng(location.getLatitude(), location.getLongitude());
					Log.w("DialerService", "MyLocation: Lat:" + myLocation.latitude + " Long: " + myLocation.longitude);
				} else {
					myLocation = null;
					Log.e("DialerService", "MyLocation: is null");
				}
			}
		};

		try {
			// This local shadows the myLocation field. The field is set only by the callback
			// above, and an exception here leaves its previous value in place.
			MyLocationProvider myLocation = new MyLocationProvider ();
			myLocation.getLocation(DialerService.this, locationResult) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void sendCandidateMessages(String callID, String labelstr) {
		sendDialerMessage("send_candidate_callid", new String[]{callID, labelstr});
	}


	private void sendDialerMessage(String action, String []extra) {
		Intent intent = new Intent("com.elvalio.dialer.broadcastfromdialer");
		// The array is stored under the action string as its extra key, so receivers must read it
		// with that same key.
		intent.putExtra(action, extra);
		LocalBroadcastManager.getInstance(DialerService.this).sendBroadcast(intent);
	}

	public String getCurrentVersion() {
		return "1.0.7";
	}

	public static ConcurrentHashMap<String,String> getLastContact() {
		return SubscribeThread.lastContact;
	}

	public static void nullifyLastContact() {
		SubscribeThread.lastContact.clear();
	}


	public static SubscriberMultiMap getContactMultiMap() {
		return SubscribeThread.contactMultiMap;
	}

	/**
	 * Unlike nullifyLastContact, which empties the map, this drops the reference.
	 * getContactMultiMap then returns null.
	 */
	public static void nullifyContactMultiMap() {
		SubscribeThread.contactMultiMap = null;
	}

	public void startRinging(String remoteParty) {
		ringer.ring(remoteParty);
	}

	public void stopRinging(boolean stopReceiverRing) {
	    ringer.stopRinging(stopReceiverRing);
    }


	public void stopRinging() {
		ringer.stopRinging();
    }

    private void startVideoConfereneSignallingOrSendPing () {
		// Runs on the Executor so the network work stays off the caller's thread.
		Executor.ex(()-> {
        if (SIPProvider.getStunInfo().isVideoConferenceAvailable() && Util.hasConnection(this))
        {
            videoConferenceCallManager = SignallingManager.getInstance(mServiceHandler, wsEvents, getUsername());
            try {
                // Each call advances one step. NEW or CLOSED connects, CONNECTED registers and
                // REGISTERED pings. Any other state does nothing, so callers repeat this until the
                // connection is registered.
                if (videoConferenceCallManager.getState() == SignallingManager.WebSocketConnectionState.NEW
                        || videoConferenceCallManager.getState() == SignallingManager.WebSocketConnectionState.CLOSED)
                    videoConferenceCallManager.connect(SIPProvider.getStunInfo().videoServerInfo.toString());
                else if (videoConferenceCallManager.getState() == SignallingManager.WebSocketConnectionState.CONNECTED)
                    videoConferenceCallManager.register(getUsername());
                //send ping
                else if (videoConferenceCallManager.getState() == SignallingManager.WebSocketConnectionState.REGISTERED)
                    videoConferenceCallManager.ping(getUsername());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		});
    }

    private void startConferenceCallActivity(String action, String roomID, String data, boolean isOutgoingCall)
    {
        if (!SIPProvider.getStunInfo().isVideoConferenceAvailable())
            return;

        Intent intent = new Intent(this, VideoConferenceCallActivity.class);

        // Android requires this flag when an activity is started from a Service context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra("roomid", roomID);
        intent.putExtra("org.appspot.apprtc.WEBSOCKET_DATA_TYPE", action);
        intent.putExtra("org.appspot.apprtc.WEBSOCKET_DATA", data);
        intent.putExtra("isoutgoingcall", isOutgoingCall);
        intent.putExtra("login_number", getUsername());

        startActivity(intent);
		// Only incoming conferences ring, keyed by the room ID. Type 8 and type 11 replies stop
		// the ringing.
		if(!isOutgoingCall) startRinging(roomID);

    }

    public void fetchRunningGroupCalls(String number)
    {
        if (!SIPProvider.getStunInfo().isVideoConferenceAvailable())
            return;

        try
        {
            Request request = new Request();
            // The reply to this request is handled by the type 9 case in wsEvents.
            request.type = 9;

            JSONObject info = new JSONObject();

            info.put("userid", number);

            request.info = info;

            videoConferenceCallManager.send(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    };
    public void addNewGroupMembers(String number, String groupid, ArrayList<String> newMembers)
    {
        if (!SIPProvider.getStunInfo().isVideoConferenceAvailable())
            return;

        try
        {
            Request request = new Request();
            // Type 13 asks the conference server to add newMembers to groupid. Its reply is not
            // handled in wsEvents.
            request.type = 13;

            JSONObject info = new JSONObject();

            info.put("userid", number);
            info.put("groupid", groupid);
            info.put("addMemberIDS", new JSONArray(newMembers));

            request.info = info;

            videoConferenceCallManager.send(request);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    };

    public static HashSet<String> runningGroupCalls = new HashSet<>();

    /**
     * The broadcast carries no list; receivers read the static runningGroupCalls set.
     */
    private void updateRunningGroupCalls() {

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("fetchRunningGroupCalls", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    SignallingManager.WebSocketChannelEvents wsEvents = new SignallingManager.WebSocketChannelEvents() {

        int loginFaliedCount = 0;

        @Override
        public void onWebSocketMessage(final String message) {

            Log.d("StartActivity", "Response in web socket : " + message);
            try
            {
                JSONObject response = new JSONObject(message);

                // Messages without a type, and types not listed below, are ignored.
                if (response.has("type"))
                {
                    switch (response.getInt("type"))
                    {

                        case 3: //login
                        {
                            if (response.getInt("status") == 1)
                            {
                                Log.i("DialerService","Login successfull");
                                loginFaliedCount = 0;
                                // A successful login asks for the running conferences; the reply
                                // is handled under type 9 below.
                                fetchRunningGroupCalls(getUsername());
                            }
                            else
                            {
                                String  errorMessage = null;

                                if (response.has("response") && response.getJSONObject("response").has("errorMsg"))
                                    errorMessage = response.getJSONObject("response").getString("errorMsg");

                                loginFaliedCount++;

                                // The counter is reset only by a successful login. The toast and
                                // the clearing of running calls first happen on the 11th
                                // consecutive failure, while every failure disconnects.
                                if(loginFaliedCount > 10) {
                                    I.toast("Login Failed" + (errorMessage == null ? "" : " : " + errorMessage));
                                    runningGroupCalls.clear();
                                    updateRunningGroupCalls();
                                }
                                Log.e("DialerService","Login Failed" + (errorMessage == null ? "" : " : " + errorMessage));

                                videoConferenceCallManager.disconnect(false);
                            }
                            break;
                        }

                        case 4:
                        {
                            if (response.getInt("status") == 1)
                            {
                                String groupid = response.getJSONObject("response").getString("groupid");
                                runningGroupCalls.add(groupid);
                            }
                            break;
                        }

                        case 5: //incoming call
                        {
                            if (response.getInt("status") == 1)
                            {
                                String groupid = response.getJSONObject("response").getString("groupid");
                                runningGroupCalls.add(groupid);
                                updateRunningGroupCalls();

                                // The group is recorded as running even when a conference is
                                // already open; the call screen opens only when none is.
                                if (!VideoConferenceCallActivity.isConferenceRunning())
                                    startConferenceCallActivity("makecall", groupid, "", false);
                            }
                            else
                            {
                                String  errorMessage = null;

                                if (response.has("response") && response.getJSONObject("response").has("errorMsg"))
                                    errorMessage = response.getJSONObject("response").getString("errorMsg");

                                I.toast("Incoming call failed " + (errorMessage == null ? "" : " : " + errorMessage));
                                videoConferenceCallManager.disconnect(false);
                            }

                            break;
                        }

                        case 8: //conference terminated
                        {

                            I.toast("Video conference terminated");

                            // getString throws when groupid is absent. The outer catch then shows
                            // "Invalid response" and disconnects.
                            runningGroupCalls.remove(response.getJSONObject("response").getString("groupid"));
                            updateRunningGroupCalls();

                            long confDuration = 0;
                            String roomID = "";

                            if (response.has("response")) {
                                if (response.getJSONObject("response").has("groupid"))
                                    roomID = response.getJSONObject("response").getString("groupid");

                                if (response.getJSONObject("response").has("confDuration"))
                                    confDuration = response.getJSONObject("response").getLong("confDuration");
                            }
                            stopRinging();
                            break;
                        }

                        case 9: //running conferences
                        {

                            if (response.getInt("status") == 1)
                            {
                                // The set is cleared before refilling. If parsing fails partway,
                                // it holds only the IDs read so far, and the broadcast below is
                                // still sent.
                                runningGroupCalls.clear();

                                try {
                                    JSONArray array = response.getJSONObject("response").getJSONArray("runningConferenceIDS");
                                    for (int i= 0; i< array.length(); i++)
                                        runningGroupCalls.add(array.get(i).toString());
                                } catch (Exception e)
                                {
                                    e.printStackTrace();
                                }

                                updateRunningGroupCalls();
                            }

                            break;
                        }

                        case 11:
                        {
                            if (response.getInt("status") == 1)
                            {
								stopRinging();
                                if (response.has("response") && response.getJSONObject("response").has("groupid")) {
                                    runningGroupCalls.add(response.getJSONObject("response").getString("groupid"));
                                    updateRunningGroupCalls();
                                }
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e)
            {
                // Any malformed JSON or missing required field ends here and drops the conference
                // connection.
                I.toast("Invalid response: "+ message);
                videoConferenceCallManager.disconnect(false);
                e.printStackTrace();
            }
        }

        @Override
        public void onWebSocketClose()
        {
            Log.e("DialerService","Connection closed");
        }

        @Override
        public void onWebSocketError(String description)
        {
            Log.e("DialerService","Connection error");
        }

    };

	/**
	 * 403, 404, 408, 486 and 503 are standard SIP response codes. 809 and the values from 1000
	 * upward lie outside SIP's 100–699 range.
	 */
	public interface StatusCodes {

		static final int BUSY = 486;
		static final int FORBIDDEN = 403;
		static final int TIME_OUT = 408;
		static final int INVALID_NUMBER = 404;
		static final int ERROR_REASON = 1000;
		static final int DESTINATION_NOT_ALLOWED = 1001;
		static final int SERVICE_NOT_ALLOWED = 1002;
		static final int INSUFFICIENT_BALANCE = 1003;
		static final int ACCOUNT_BLOCKED = 1004;

		static final int CALL_LIMIT_EXCEEDED = 809;
        static final int SERVICE_UNAVAILABLE = 503;

		static final int LIMITED_CONNECTIVITY = 4004;
	}

}
