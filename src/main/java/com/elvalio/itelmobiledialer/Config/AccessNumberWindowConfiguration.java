/*
 * Holds one process-wide GuiType for the access number window; it starts as Base until
 * configureWindowCategory replaces it.
 */
package com.elvalio.itelmobiledialer.Config;

public class AccessNumberWindowConfiguration {

    private static GuiType windowCategory = GuiType.Base;

    public static void configureWindowCategory(GuiType type) {
        windowCategory = type;
    }

    public static GuiType getWindowCategory() {
        return windowCategory;
    }
}
