/*
 * Process-wide registry of active calls, mapping each call-id string to its CallParameters.
 * initializeCallManager must run once with the SIPProvider before getCallManager returns anything
 * but null. The static helpers getCallType, setCallType and getCallCount fall back to audio or
 * zero when it has not run. Calls are created lazily by getCallCreateIfNotExists and dropped by
 * remove, over a ConcurrentHashMap whose compound operations are synchronized on the instance.
 */
package com.elvalio.itelmobiledialer.signalling.call;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CallManager {
    /**
     * volatile so that the double-checked locking in initializeCallManager publishes a fully
     * constructed instance to other threads.
     */
    private static volatile CallManager callManager = null ;
    private ConcurrentHashMap<String, CallParameters> runningCalls = new ConcurrentHashMap<String, CallParameters>() ;
    private SIPProvider sipProvider;


    private CallManager( SIPProvider sipProvider ) {
        this.sipProvider = sipProvider ;
    }

    /**
     * Only the first call builds the instance; later calls return the existing one, and their
     * sipProvider argument has no effect.
     */
    public static CallManager initializeCallManager( SIPProvider sipProvider ) {
        if ( callManager == null ) {
            synchronized ( CallManager.class ) {
                if ( callManager == null ) {
                    callManager = new CallManager( sipProvider ) ;
                }
            }
        }
        return callManager ;
    }

    public static CallManager getCallManager() {
        return callManager ;
    }

    /**
     * Synchronized so that the check and the put act as one step: two threads asking for the same
     * new id share one CallParameters, rather than each building one and binding its own media
     * socket.
     */
    public synchronized CallParameters getCallCreateIfNotExists( String callid ) {
        if ( runningCalls.containsKey( callid ) ) {
            return runningCalls.get( callid ) ;
        }

        CallParameters callParameters = new CallParameters( sipProvider, callid ) ;
        runningCalls.put( callid, callParameters ) ;
        return callParameters ;
    }

    public synchronized CallParameters getCall(String callid) {
        // Null or empty ids return null before reaching the map, because ConcurrentHashMap rejects
        // null keys.
        if ( TextUtils.isEmpty(callid) ) {
            return null;
        }
        return runningCalls.get(callid);
    }

    /**
     * Returns the live map, not a copy, so anything a caller puts or removes changes the registry
     * itself.
     */
    public ConcurrentHashMap<String, CallParameters> getAllCalls() {
        return runningCalls;
    }

    public synchronized void remove(String callid ) {
        runningCalls.remove( callid ) ;
    }

    public boolean isAvailable( String callid ) {
        return runningCalls.containsKey( callid );
    }

    /**
     * Returns audio when the manager is not initialised, when the id is unknown, or when the call
     * is removed between the availability check and the fetch.
     */
    public static int getCallType( String callID ) {
        if ( callManager == null ) {
            return CallConstants.CallTypes.CALLTYPE_AUDIO ;
        }

        if ( !callManager.isAvailable( callID ) ) {
            return CallConstants.CallTypes.CALLTYPE_AUDIO ;
        }

        CallParameters call = callManager.getCall( callID ) ;
        return call != null ? call.mediaInfo.callType : CallConstants.CallTypes.CALLTYPE_AUDIO ;
    }

    /**
     * Unknown ids and an uninitialised manager are ignored silently.
     */
    public static void setCallType( String callID, int callType ) {
        if ( callManager != null && callManager.isAvailable( callID ) ) {
            CallParameters call = callManager.getCall( callID ) ;
            if ( call != null ) {
                call.mediaInfo.callType = callType ;
            }
        }
    }

    public static int getCallCount(){
        if ( callManager == null ) {
            return 0 ;
        }

        return callManager.runningCalls.size() ;
    }

    /**
     * The key set is a live view of the map, so removing from it also removes the call.
     */
    public Set<String> getCallIDs() {
        return runningCalls.keySet();
    }
}
