/*
 * Plain holder for one top-up log record, exposing its values as public mutable fields.
 */
package com.elvalio.itelmobiledialer.databaseentry;

public class TopUpLogEntry {

    public int topupid;
    public String number;
    public String amount;
    public long time;
    public int status;
}
