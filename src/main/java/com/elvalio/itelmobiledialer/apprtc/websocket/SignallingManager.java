package com.elvalio.itelmobiledialer.apprtc.websocket;

import android.os.Handler;
import android.util.Log;

import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.WebSocket;
import com.elvalio.itelmobiledialer.apprtc.websocket.dao.Request;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

/**
 * This file contains the WebSocket client implementation. It uses the
 * AndroidAsync library to communicate with the WebSocket server
 */

public class SignallingManager {

	private static final String TAG = "SignallingManager";
	/**
	 * Timeout in milliseconds that disconnect waits for the close callback.
	 */
	private static final int CLOSE_TIMEOUT = 1000;

	private AsyncHttpClient mAsyncHttpClient = null;
	/**
	 * Static and volatile, so the connect and close callbacks and the handler thread all see the
	 * latest socket and state.
	 */
	private static volatile WebSocket mWebSocket = null;
	private static SignallingManager _INSTANCE = null;

	/**
	 * Ids of the running group calls
	 */
	public static final Set<String> runningGroupCalls = Collections
			.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

	/**
	 * Possible WebSocket connection states.
	 */
	public static enum WebSocketConnectionState {
		NEW, CONNECTING, CONNECTED, REGISTERING, REGISTERED, CLOSED, ERROR
	};

	/**
	 * Callback interface for messages delivered on WebSocket. All events are
	 * dispatched from a looper thread.
	 */

	public interface WebSocketChannelEvents {
		void onWebSocketMessage(final String message);

		void onWebSocketClose();

		void onWebSocketError(final String description);
	}

	private final Handler handler;

	/**
	 * These two property is required to close websocket, and to wait for close
	 * event
	 */
	private final Object closeEventLock = new Object();
	/**
	 * The close callback sets this under closeEventLock, and disconnect reads it while waiting.
	 * Every connect resets it to false.
	 */
	private boolean closeEvent;

	/**
	 * WebSocket channel events set
	 */
	private final HashSet<WebSocketChannelEvents> events = new HashSet<WebSocketChannelEvents>();

	private static volatile WebSocketConnectionState state;
	private String number = "";
	private String wsServerUrl = "";

	/**
	 * list of wss messages
	 */
	private final List<Request> wsSendQueue = new ArrayList<Request>();

	/**
	 * Private constructor for this singleton class
	 * 
	 * @param handler
	 *            : main handler
	 * @param events
	 * @param number
	 */
	private SignallingManager(Handler handler, WebSocketChannelEvents events,
			String number) {
		this.handler = handler;
		this.setWebSocketChannelEvents(events);
		state = WebSocketConnectionState.NEW;

		mAsyncHttpClient = AsyncHttpClient.getDefaultInstance();
		this.number = number;
	}

	/**
	 * This singleton method will initialize the SignallingManager for the first
	 * call . It will take the input parameters and use them for subsequent
	 * calls until the object is initialized.
	 * 
	 * @param handler
	 * @param events
	 * @param number
	 * @return
	 */
	public static SignallingManager getInstance(Handler handler,
			WebSocketChannelEvents events, String number) {
		// Only the first call builds the instance. Later calls ignore their handler, events and
		// number arguments.
		if (_INSTANCE == null) {
			synchronized (SignallingManager.class) {
				if (_INSTANCE == null) {
					_INSTANCE = new SignallingManager(handler, events, number);
				}
			}
		}
		return _INSTANCE;
	}

	/**
	 * removes old event handler and sets new one
	 * 
	 * @param event
	 */
	private void setWebSocketChannelEvents(WebSocketChannelEvents event) {
		synchronized (events) {
			// Clearing first leaves exactly one listener after construction.
			events.clear();
			events.add(event);
		}
	}

	/**
	 * adds a new websocket event
	 * 
	 * @param event
	 */
	public void addWebSocketChannelEvents(WebSocketChannelEvents event) {
		synchronized (events) {
			events.add(event);
		}
	}

	/**
	 * removes the existing websocket event from all the websocket events
	 * 
	 * @param event
	 */
	public void removeWebSocketChannelEvents(WebSocketChannelEvents event) {
		synchronized (events) {
			events.remove(event);
		}
	}

	/**
	 * creates the trust managers backed by the system trust store
	 * 
	 * @return
	 * @throws Exception
	 */
	private TrustManager[] createTrustManagers() throws Exception {
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore initializes the factory from the platform's default trust store.
		factory.init((KeyStore) null);
		return factory.getTrustManagers();

	}

	/**
	 * returns the web socket state
	 * 
	 * @return
	 */
	public WebSocketConnectionState getState() {
		return state;
	}

	/**
	 * The first step is to call the connect method
	 * 
	 * @param uri
	 * @throws Exception
	 */
	public void connect(String uri) throws Exception {
		state = WebSocketConnectionState.CONNECTING;
		// This is reset before connecting, so a close event from an earlier socket cannot end the
		// next disconnect wait.
		closeEvent = false;

		wsServerUrl = uri;

		// Create SSL Context With the system TrustManagers

		SSLContext sslContext = SSLContext.getInstance("SSL");

		sslContext.init(null, createTrustManagers(), new SecureRandom());

		// associate the trust manager to the middleware

		mAsyncHttpClient.getSSLSocketMiddleware().setTrustManagers(
				createTrustManagers());

		// The platform default hostname check means the certificate must match the server host.
		mAsyncHttpClient.getSSLSocketMiddleware().setHostnameVerifier(
				HttpsURLConnection.getDefaultHostnameVerifier());

		mAsyncHttpClient.getSSLSocketMiddleware().setSSLContext(sslContext);

		try {
			// close already opened web-socket
			if (mWebSocket != null) {
				// Any earlier socket is closed first, without its close callback. Failures are
				// only logged, so the new connection still proceeds.
				mWebSocket.setClosedCallback(null);
				mWebSocket.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.i(TAG, "WebSocket Going to connect " + state);

		AsyncHttpGet get = new AsyncHttpGet(uri.replace("ws://", "http://")
				.replace("wss://", "https://"));
		// Request timeout in milliseconds.
		get.setTimeout(3000);

		mAsyncHttpClient.websocket(get, "my-protocol", new AsyncHttpClient.WebSocketConnectCallback() {
			@Override
			public void onCompleted(Exception ex, WebSocket webSocket) {
				if (state == WebSocketConnectionState.CLOSED) {
					// disconnect was called while connecting
					if (webSocket != null)
						webSocket.close();
					return;
				}
				state = WebSocketConnectionState.CONNECTED;
				Log.i(TAG, "WebSocket connected " + state);

				mWebSocket = webSocket;
				if (mWebSocket != null) {
					mWebSocket
							.setStringCallback(new WebSocket.StringCallback() {
								@Override
								public void onStringAvailable(final String s) {
									Log.i(TAG, "WSS->C: " + s);

									final String message = s;

									// Messages are posted to the handler thread so listeners run
									// there. A message arriving in any state other than CONNECTED
									// or REGISTERED is dropped, including while REGISTERING.
									handler.post(new Runnable() {
										@Override
										public void run() {
											if (state == WebSocketConnectionState.CONNECTED
													|| state == WebSocketConnectionState.REGISTERED) {
												synchronized (events) {
													for (WebSocketChannelEvents event : events) {
														event.onWebSocketMessage(message);
													}
												}
											}

										}
									});

								}
							});
					mWebSocket
							.setClosedCallback(new CompletedCallback() {
								@Override
								public void onCompleted(Exception e) {
									// This wakes a disconnect(true) waiting on closeEventLock
									// before the listeners are told.
									synchronized (closeEventLock) {
										closeEvent = true;
										closeEventLock.notify();
									}
									handler.post(new Runnable() {
										@Override
										public void run() {
											// If disconnect already set CLOSED, listeners are not
											// called. Only a close that disconnect did not start
											// reaches onWebSocketClose.
											if (state != WebSocketConnectionState.CLOSED) {
												state = WebSocketConnectionState.CLOSED;
												synchronized (events) {
													for (WebSocketChannelEvents event : events) {
														event.onWebSocketClose();
													}
												}
											}

										}
									});

								}
							});
					// make sure number is not null (otherwise it will register
					// to "null" number)
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Registration runs on the handler after both callbacks are set. A
							// null number skips it, which leaves the state CONNECTED and the
							// queued requests unsent.
							if (number != null)
								register(number);
						}
					});
				} else {
					state = WebSocketConnectionState.CLOSED;
					Log.e(TAG,
							"WebSocket is null. Could not set callbacks", ex);
					// Listeners are told, and the state stays CLOSED so a later connect can retry.
					handler.post(new Runnable() {
						@Override
						public void run() {
							synchronized (events) {
								for (WebSocketChannelEvents event : events) {
									event.onWebSocketError("WebSocket connect error: " + ex);
								}
							}
						}
					});
				}
			}
		});

	}

	/**
	 * Sends login messages and associates the socket with this number
	 * 
	 * @param number
	 */
	public void register(String number) {

		// This only works straight after connecting. A call in any other state is logged and
		// ignored.
		if (state != WebSocketConnectionState.CONNECTED) {
			Log.w(TAG, "WebSocket register() in state " + state);
			return;
		}
		state = WebSocketConnectionState.REGISTERING;
		this.number = number;

		Log.i(TAG, "Registering WebSocket for number " + number);

		JSONObject json = new JSONObject();

		try {
			json.put(MessageAttributes.ATTRIBUTE_TYPE,
					MessageTypes.MESSAGE_TYPE_LOGIN);

			JSONObject info = new JSONObject();
			info.put(MessageAttributes.ATTRIBUTE_USERID, number);
			json.put(MessageAttributes.ATTRIBUTE_INFO, info);

			Log.i(TAG, "C->WSS: " + json.toString());

			if (mWebSocket != null)
				mWebSocket.send(json.toString());

			// REGISTERED is set before flushing, so each queued request goes to the socket instead
			// of back into the queue.
			state = WebSocketConnectionState.REGISTERED;

			// Send any previously accumulated websocket messages
			for (Request message : wsSendQueue) {
				send(message);
			}
			// The queue is cleared only after the whole flush loop has run.
			wsSendQueue.clear();

		} catch (Exception e) {
			reportError("WebSocket register JSON error: " + e);
		}
	}
	
	/**
	 * Sends a ping message for this number once registered
	 * 
	 * @param number
	 */
	public void ping(String number) {

		// Pings are only sent after login. In any other state they are dropped, not queued.
		if (state != WebSocketConnectionState.REGISTERED) {
			Log.w(TAG, "WebSocket register() in state " + state);
			return;
		}
		this.number = number;

		Log.i(TAG, "Ping for number " + number);

		JSONObject json = new JSONObject();

		try {
			json.put(MessageAttributes.ATTRIBUTE_TYPE,
					MessageTypes.MESSAGE_TYPE_PING);

			JSONObject info = new JSONObject();
			info.put(MessageAttributes.ATTRIBUTE_USERID, number);
			json.put(MessageAttributes.ATTRIBUTE_INFO, info);

			Log.i(TAG, "C->WSS: " + json.toString());

			if (mWebSocket != null)
				mWebSocket.send(json.toString());

			
		} catch (Exception e) {
			reportError("WebSocket Ping JSON error: " + e);
		}
	}

	/**
	 * sends request to server
	 * 
	 * @param message
	 */
	public void send(Request message) {
		// Before registration, requests are queued in order and register flushes them. After close
		// or error they are discarded.
		switch (state) {
		case NEW:
		case CONNECTING:
		case REGISTERING:
		case CONNECTED:
			// Store outgoing messages and send them after websocket client is
			// registered.
			Log.i(TAG, "WS ACC: " + message);
			wsSendQueue.add(message);
			return;
		case ERROR:
		case CLOSED:
			Log.e(TAG, "WebSocket send() in error or closed state : " + message);
			return;
		case REGISTERED:
			try {
				String mes = message.toString();
				Log.i(TAG, "C->WSS: " + mes);
				if (mWebSocket != null)
					mWebSocket.send(mes);
			} catch (Exception e) {
				reportError("WebSocket send JSON error: " + e);
			}
			break;
		}
	}

	/**
	 * disconnects the connection, optionally waiting for the close event
	 * 
	 * @param waitForComplete
	 */
	public void disconnect(boolean waitForComplete) {
		Log.w(TAG, "Disconnect WebSocket. State: " + state);

		if (state == WebSocketConnectionState.REGISTERED) {
			// REGISTERED is folded into CONNECTED so one branch closes the socket. NEW,
			// REGISTERING and CLOSED skip the close entirely. CONNECTING is marked CLOSED so the
			// connect callback closes the socket when it opens.
			state = WebSocketConnectionState.CONNECTED;
		} else if (state == WebSocketConnectionState.CONNECTING) {
			state = WebSocketConnectionState.CLOSED;
		}

		if (state == WebSocketConnectionState.CONNECTED
				|| state == WebSocketConnectionState.ERROR) {

			mWebSocket.close();
			state = WebSocketConnectionState.CLOSED;

			// Wait for websocket close event to prevent websocket library from
			// sending any pending messages to deleted looper thread.
			if (waitForComplete) {
				// This waits for the close callback for at most one CLOSE_TIMEOUT of 1000 ms, then
				// returns whether or not the event came. Only an interrupt makes it wait again.
				synchronized (closeEventLock) {
					while (!closeEvent) {
						try {
							closeEventLock.wait(CLOSE_TIMEOUT);
							break;
						} catch (InterruptedException e) {
							Log.e(TAG, "Wait error: " + e.toString());
						}
					}
				}
			}
		}
		Log.w(TAG, "Disconnecting WebSocket done.");
	}

	/**
	 * This method will be used for reporting errors
	 * 
	 * @param errorMessage
	 */
	private void reportError(final String errorMessage) {
		Log.e(TAG, errorMessage);
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Only the first error notifies listeners. Further errors while already in ERROR
				// are only logged.
				if (state != WebSocketConnectionState.ERROR) {
					state = WebSocketConnectionState.ERROR;
					synchronized (events) {
						for (WebSocketChannelEvents event : events) {
							event.onWebSocketError(errorMessage);
						}
					}
				}
			}
		});
	}
}
