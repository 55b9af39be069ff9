package com.elvalio.itelmobiledialer.nativeEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneStateListener extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Broadcasts without the incoming_number extra do nothing; the number is read only when
        // present.
        if(intent.hasExtra("incoming_number"))
        {
            String incomingCallNumber = intent.getStringExtra("incoming_number");
        }
    }
}
