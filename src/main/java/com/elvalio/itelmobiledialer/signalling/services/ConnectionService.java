/*
 * Started service that polls on a Timer to find which kind of network is active and publishes it
 * in the static ACTIVE_NETWORK. onStartCommand reads the interval in seconds, the ping URL and the
 * activity name from the intent, replaces any earlier Timer, and schedules CheckForConnection at
 * once and then every interval seconds. Each tick runs isNetworkAvailable, which maps the active
 * network to WIFI, to an operator value matched from the operator name, or to UNDEFINED. Binding
 * is not supported; onBind returns null.
 */
package com.elvalio.itelmobiledialer.signalling.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.elvalio.itelmobiledialer.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

public class ConnectionService extends Service {
	public static String TAG = "ConnectionService";
	public static String TAG_INTERVAL = "interval";
	public static String TAG_URL_PING = "url_ping";
	public static String TAG_ACTIVITY_NAME = "activity_name";
	private boolean result = false;
	private boolean flag = false;
    TelephonyManager telephonyManager=null;
    public static enum NetworkType{
		ETISALAT_WIFI,
		ETISALAT_3G,
		ETISALAT_SOCIAL,
		ETISALAT_FREE,
		DU_WIFI,
		DU_3G,
		DU_SOCIAL,
		DU_FREE,
		UNDEFINED,
		WIFI,
		ETISALAT,
		DU
	}

	/**
	 * Static so other components can read the latest result; it stays UNDEFINED until the first
	 * tick finds a match.
	 */
	public static NetworkType ACTIVE_NETWORK = NetworkType.UNDEFINED;
	/**
	 * Poll period in seconds; a null intent keeps the previous value, initially 10.
	 */
	private int interval = 10;
	private String urlPingTime = null;
	private String url_ping = null;
	private String activity_name;
	private Timer mTimer = null;
	private String Wifi_name = null;
	int port = 80;
	Timer timer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Opens a plain socket to a fixed host on port 80 with a 1 s read timeout, sends a bare HTTP
	 * GET, and returns true as soon as one response line arrives. A failed connect, or an end of
	 * stream before any line, gives false.
	 */
	public boolean isOnline(String input_host, int input_port) throws IOException
	{
		boolean ret = false;
		try {



			Socket s = new Socket();
			String host = "google.com";
			int port = 80;
			PrintWriter s_out = null;
			BufferedReader s_in = null;
			try {
				s.setSoTimeout(1000);
				s.connect(new InetSocketAddress(host, port));

				System.out.println("Connected");
				s_out = new PrintWriter(s.getOutputStream(), true);
				s_in = new BufferedReader(new InputStreamReader(
						s.getInputStream()));

			} catch (UnknownHostException e) {
				System.err.println("Don't know about host : " + host);
				s.close();
				return ret;
			} catch (IOException exception) {
				exception.printStackTrace();
				s.close();
				return ret;
			}

			String message = "GET / HTTP/1.1\r\n\r\n";

			s_out.println(message);
			System.out.println("Message send");
			// The body returns on its first pass, so at most one line is read.
			while (true) {
				String response;
				if ((response = s_in.readLine()) == null)
					break;
				System.out.println(response);
				ret = true;
				s.close();
				return ret;
			}
			s_out.close();
			System.in.close();
			s.close();

		} catch (UnknownHostException exception) {
			exception.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if (intent != null) {
			interval = intent.getIntExtra(TAG_INTERVAL, 10);
			url_ping = intent.getStringExtra(TAG_URL_PING);
			activity_name = intent
					.getStringExtra(TAG_ACTIVITY_NAME);
		}
		getApplicationContext();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Cancelling the old Timer keeps repeated start commands from running two polling threads.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// With interval 10 the first check runs now and then every 10000 ms; the period must be
		// positive or Timer.schedule throws IllegalArgumentException.
		mTimer.schedule(new CheckForConnection(), 0, interval * 1000);
		Log.w(TAG,"Network checker started");
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Catching each checked exception keeps one failed check from reaching the Timer; an unchecked
	 * exception thrown here would end the Timer thread and all later checks.
	 */
	class CheckForConnection extends TimerTask {
		@Override
		public void run() {

			try {
				isNetworkAvailable();
				
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {

		// Cancelling stops the Timer thread, which would otherwise keep polling after the service
		// ends.
		mTimer.cancel();
		super.onDestroy();

	}

	/**
	 * Returns true whenever an active NetworkInfo exists. A type that is neither Wi-Fi nor mobile,
	 * such as Ethernet, returns true and leaves ACTIVE_NETWORK as it was.
	 */
	private boolean isNetworkAvailable()
			throws IOException, JSONException, InterruptedException {

		boolean connection = false;

		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfos = manager.getActiveNetworkInfo();
		if (networkInfos != null) {
			connection = true;
			if (networkInfos.getType() == ConnectivityManager.TYPE_WIFI) {
				ACTIVE_NETWORK = NetworkType.WIFI;
			} else if (networkInfos.getType() == ConnectivityManager.TYPE_MOBILE) {

				String name = telephonyManager.getNetworkOperatorName().toUpperCase();
				getNetworkClass(telephonyManager);

				Log.i(TAG,"Operator Name: "+name);
				System.currentTimeMillis();
				// The substring tests run in order on the lowercased name, so the first one wins
				// when both match; an empty name matches neither and gives UNDEFINED.
				if(name.toLowerCase().contains("etisalat")){
					ACTIVE_NETWORK = NetworkType.ETISALAT;
				}
				else if(name.toLowerCase().contains("du")){
					ACTIVE_NETWORK = NetworkType.DU;

				}
				else {
					ACTIVE_NETWORK = NetworkType.UNDEFINED;
				}

			}

		}

		// Resetting here keeps readers from seeing the last network type after connectivity is
		// lost.
		if(!connection){
			Log.d("Noconnection","Nadir");
		      ACTIVE_NETWORK = NetworkType.UNDEFINED;
		}

		return connection;

	}

	/**
	 * Opens a TLS socket from the default SSLSocketFactory to port 443 of the address from
	 * ServerAddress.host, writes a fixed payload, then reads up to 200 bytes with a 3 s timeout.
	 * More than 100 bytes read means true.
	 */
	private boolean isSocialActive(){

		boolean connect = false;

		String host = com.elvalio.api.ServerAddress.host("157.240.7.26");
		int port = 443;
		SocketFactory basicSocketFactory =SSLSocketFactory.getDefault();

		Socket s = null;
		try {
			s = basicSocketFactory.createSocket(host,port);
			s.setSoTimeout(3000);
			OutputStream stream =s.getOutputStream();
			Log.e("Stream",""+stream);
			DataOutputStream dataOutputStream = new DataOutputStream(stream);
			InputStream inputStream= s.getInputStream();
			if(s.isConnected()){
				Log.e("Nadir", "" + s);
				int mlen=200;
				byte[] chunkHeader = new byte[mlen];
				int rl=0;
				int crl;
				dataOutputStream.writeByte(2000);
				Log.e("Size",""+dataOutputStream.size());
				dataOutputStream.writeUTF("001a11000002001a110000010800450000b7272040004006640e0a0800019df0071aecd401bbb51688474aeb9ccf5018ffff48090000170303008a0000000000000009d747559cadf9dfbd1cf7a246254b4fd546fc946953e6aa1bd2286034eeca47aa4f009afa7a5365dd0f6f435f2082237e09089789ca5a61517266611850c47116f90d8f85b48047dfd68ff9d291e7acfbecaaa8ea601ec771e843842a168ba6c0265bb5fd68c675f4847a315596f825e2390aec367dcee0d64ecbc9637c8a84c73af2");
				dataOutputStream.flush();

				// crl totals the bytes read. Reads of 120 and 80 end the loop at 200 and give
				// true, while 60 followed by end of stream leaves 60 and gives false; a timeout
				// throws and also gives false.
				for(crl=0;crl<mlen;crl=crl+rl){
					rl=inputStream.read(chunkHeader,crl,mlen-crl);
					if (rl < 0) {
						break;
					}
				}
				Log.d("Nadir",chunkHeader.toString());
				if(crl>100){
					connect =true;
					return connect;
				}
				dataOutputStream.close();
			}

		}catch(UnknownHostException e)
		{
			e.printStackTrace();
			return connect;
		}catch(IOException e){
			e.printStackTrace();
			System.out.println("Socket Connection Execption");
			return connect;
		}finally{
			if (s != null) {
				try {
					s.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		Log.e("Nadir Flag", "" + connect);
		return connect;
	}

	/**
	 * Maps the telephony network type to a generation label; unlisted types, including unknown,
	 * return "Text".
	 */
	private String getNetworkClass(TelephonyManager telephonyManager) {
		int networkType = telephonyManager.getNetworkType();
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GPRS:
				return "2G";
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
				return "3G";
			case TelephonyManager.NETWORK_TYPE_LTE:

				return "4G";

		}
		return "Text";
	}
}
