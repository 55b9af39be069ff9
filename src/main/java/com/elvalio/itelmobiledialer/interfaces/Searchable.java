/*
 * Single method that takes a search string; each implementer decides what searching means.
 */
package com.elvalio.itelmobiledialer.interfaces;

public interface Searchable {
    public void search(String charSequence);
}
