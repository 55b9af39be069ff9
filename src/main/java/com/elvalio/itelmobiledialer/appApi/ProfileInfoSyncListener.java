/*
 * Single-method callback interface; onDone takes one Exception argument.
 */
package com.elvalio.itelmobiledialer.appApi;

public interface ProfileInfoSyncListener
{
    void onDone(Exception e);
}
