/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.elvalio.itelmobiledialer.Config;

public class MessageBubbleConfig {
}
