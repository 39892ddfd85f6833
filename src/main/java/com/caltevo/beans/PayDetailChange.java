package com.caltevo.beans;

/**
 * A change to a bill row; the bill detail screens declare one but do not use it yet.
 */
public class PayDetailChange {
}
