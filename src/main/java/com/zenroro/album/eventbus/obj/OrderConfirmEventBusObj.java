/*
 * Empty type with no fields, so an instance carries only its class.
 */
package com.zenroro.album.eventbus.obj;

public class OrderConfirmEventBusObj {
}
