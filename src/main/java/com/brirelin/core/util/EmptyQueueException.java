/*
 * Unchecked exception type that declares no fields, constructors or messages of its own.
 */
package com.brirelin.core.util;

public class EmptyQueueException extends RuntimeException {
}
