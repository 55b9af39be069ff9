package com.elvalio.itelmobiledialer.Config;

/**
 * Contact picker styles; prepare passes Head to ViewConfig.withContactPicker.
 */
public enum ContactPickerType {
    Chip, Head
}
