/*
 * A checked exception type that adds no fields, messages or constructors of its own.
 */
package com.quaritor.core.bluetooth.base;

public class DeviceInvalidException extends Exception {
}
