/*
 * Runs a background thread that, about once a second, decides whether to send a SIP registration
 * with a presence publish, a ping, or nothing through its SIPProvider. Other threads set the
 * running, paused and delayTime flags through the public methods, and run reads them. While
 * paused, run waits on this object's monitor. A static counter makes an older instance exit once a
 * newer one is constructed.
 */
package com.elvalio.itelmobiledialer.signalling;

import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.util.Log;

//this is the registration thread class. Once a second it checks whether the
//registration, presence publish or ping message needs to be sent to SIPProvider,
//using the configuration's dynamic data hook for location and presence data
public class SIPRegistration extends Thread {

	private SIPProvider sipProvider;
	private volatile boolean running = false;
	private volatile boolean started = false;
	private volatile boolean paused = true;

	private int delayTime = 0;

	public static int registrationExpirationTime; // in seconds
	private long lastRegistrationSentTime = 0; // in miliseconds

	private int sleepCount = 0;
	
	/**
	 * Every constructor increments this; each instance keeps its own number, and run returns once
	 * a later instance has pushed the count higher.
	 */
	private static int threadCount = 0;
	private int currentTreadCount = 0;

	public SIPRegistration(SIPProvider sipProvider, String termName) {
		super("SIPRegistration_" + termName +"_"+ ++threadCount);
		this.currentTreadCount = threadCount;
		this.sipProvider = sipProvider;
		Log.w("SIPRegistration", "starting...");
		SIPProvider.getConfiguaration().getDynamicDataHook().updateLocation();
	}


	@Override
	public void run() {
		started = true;
		running = true;
		paused = false;


		// Resets the shared expiration to 60 seconds on start, overriding anything set earlier
		// through setRegistrationExpirationTime.
		SIPRegistration.registrationExpirationTime = 60;
		long sleepTime = 1000;
		while (running) {
			// An interrupt here skips the reset to zero, so continue sleeps the whole delayTime
			// again, which lets delayStartRegistration restart the delay.
			if (delayTime > 0) {
				try {
					Thread.sleep(delayTime);
					delayTime = 0;
				} catch (InterruptedException e) {
					continue;
				}
			}

			if (paused) {
				Log.d(getName(), "pausing registration");
				synchronized (this) {
					while (paused) {
						try {
							wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}

			// stop if told to, or if a newer registration thread has been created
			if(!running || currentTreadCount<threadCount) return;

			try {
				sleepCount++;

				// Keeps at least 1000 ms between sends; a normal tick's closing sleep already
				// covers it, so this mainly catches a tick cut short by an interrupt.
				while (System.currentTimeMillis() - lastRegistrationSentTime < sleepTime) {
					long tmpSleepTime = sleepTime
							- (System.currentTimeMillis() - lastRegistrationSentTime);
	
					if (SIPProvider.DEBUG) {
						Log.w(getName(), "rescheduling registration send sleeptime " + tmpSleepTime);
					}
					Thread.sleep(tmpSleepTime);

				}

				if (sipProvider.getUserName().length() > 0 && sipProvider.getUserPassword().length() > 0) {
					for(DialerEventListener listener:sipProvider.getDialerEventListeners()) {
						listener.periodicMethodFromRegistrationThreadIntervalOneSec();
					}
					
					if(SIPProvider.DEBUG){
						Log.d(getName(), "registration sending sleeptime " + sleepTime + " and IM Available: " + SIPProvider.getStunInfo().IM);
					}
	
					// sleepCount counts ticks. When registered and healthy, ticks 3, 6 and so on
					// up to 27 only ping, and only if social bypass is 1; tick 30 re-registers and
					// resets the count. When unregistered, with unreplied registrations, or with
					// IM on but no publish accepted, every third tick re-registers.
					if ((sleepCount >= 30 && SIPProvider.registrationFlag)
							|| (sleepCount % 3 == 0 && (sipProvider.registrationUnrepliedCount > 0
									|| !SIPProvider.registrationFlag || (SIPProvider.getStunInfo().IM && !SIPProvider.publishFlag)))) {
						SIPProvider.getConfiguaration().getDynamicDataHook().updateLocation();
						
						if(SIPProvider.DEBUG){
							Log.d(getName(), "sleepCount==" + sleepCount + " &&  SIPProvider.registrationFlag: " + SIPProvider.registrationFlag
									+ " && sipProvider.registrationUnrepliedCount: " + sipProvider.registrationUnrepliedCount);
						}
						sipProvider.registration(registrationExpirationTime);
						if (SIPProvider.getStunInfo().IM) {
							if(SIPProvider.getConfiguaration().getDynamicDataHook().isDialerRunning()){
								sipProvider.publish(SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceStatus(), SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceNote());
							}else{
								sipProvider.publish("offline", SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceNote());
							}
						}
						if (sleepCount >= 30) {
							sleepCount = 0;
						}
					}
					else if ((sleepCount % 3 == 0) && SIPProvider.registrationFlag
							&& SIPProvider.getStunInfo().enableSocialBypass == 1) {
						sipProvider.sendPingMessage();
						if(SIPProvider.DEBUG){
							Log.d(getName(), "SIPProvider.registrationFlag && SIPProvider.getStunInfo().enableSocialBypass==1");
						}
					}
				} else {
					pauseRegistration();
				}

				lastRegistrationSentTime = System.currentTimeMillis();
				Thread.sleep(sleepTime);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param seconds registration expiration time
	 */
	public void setRegistrationExpirationTime(int seconds) {
		SIPRegistration.registrationExpirationTime = seconds;
	}

	/**
	 * Does nothing before run has set running. Clearing paused and calling notify wakes a waiting
	 * thread, the interrupt cuts any sleep short, and join blocks until run returns, so a
	 * different thread must call this.
	 */
	public void stopRegistration() {
		if (running) {
			running = false;
			
			paused = false;
			synchronized (this) {
				this.notify();
			}
			
			interrupt();
			try {
				join();
				Log.d(getName(), (getName() + " exited successully."));
				Log.i("SIPProvider", (getName() + " exited successully."));
			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.e(getName(), (getName() + " error ocured during exit"));
			}
		}
	}

	public void delayStartRegistration(int millis) {
		delayTime = millis;
		if (running)
			interrupt();
	}

	public void pauseRegistration() {
		Log.v(getName(), "Pausing registration");
		// Takes effect at run's next pause check.
		this.paused = true;
	}

	public void resumeRegistration() {
		Log.v(getName(), "Resuming registration");
		paused = false;
		synchronized (this) {
			this.notify();
		}
	}

	public void unPause() {
		Log.v(getName(), "unPausing registration");
		paused = false;
		synchronized (this) {
			this.notify();
		}
	}

	public boolean isPaused() {
		return this.paused;
	}
	
	public boolean isRunning() {
		return isAlive() && running && !paused;
	}
	
	public boolean isStarted() {
		return started;
	}
}
