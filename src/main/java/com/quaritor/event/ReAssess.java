/*
 * Carries no data; only its type tells it apart as an event.
 */
package com.quaritor.event;

public class ReAssess {
}
