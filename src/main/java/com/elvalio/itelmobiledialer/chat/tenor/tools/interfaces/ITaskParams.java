package com.elvalio.itelmobiledialer.chat.tenor.tools.interfaces;

/**
 * Marker of the parameters handed to a background task.
 */
public interface ITaskParams {
}
