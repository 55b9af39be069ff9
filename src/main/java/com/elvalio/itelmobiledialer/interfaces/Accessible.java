package com.elvalio.itelmobiledialer.interfaces;

import java.util.ArrayList;

/*
*
* Gives access to the list of items from outside
*
* */
public interface Accessible {
    /**
     * The wildcard element type lets each implementer expose its own item list.
     */
    ArrayList<?> getItemAccess();
}
