/*
 * Lists four interface style constants: Base, Vertex, Amber and Army.
 */
package com.elvalio.itelmobiledialer.Config;

public enum GuiType {
    Base(),
    Vertex(),
    Amber(),
    Army()
}
