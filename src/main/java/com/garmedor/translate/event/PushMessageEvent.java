/*
 * Empty event class with no fields; receivers match it by type alone.
 */
package com.garmedor.translate.event;

public class PushMessageEvent {
}
