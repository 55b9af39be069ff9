package com.facebook.stetho.inspector.elements;

/**
 *  Element inspector document content source provider.
 */
public class DocumentProvider {

}
