/*
 * Two account view sizes; prepare passes MAXI to ViewConfig.withAccountView.
 */
package com.elvalio.itelmobiledialer.Config;

public enum  AccountViewType {
    MINI, MAXI
}
