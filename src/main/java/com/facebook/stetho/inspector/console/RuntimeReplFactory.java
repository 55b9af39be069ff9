package com.facebook.stetho.inspector.console;

/**
 * Extension point for JavaScript REPL support on inspected content.
 */
public class RuntimeReplFactory {

}
