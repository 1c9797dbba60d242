/*
 * Marker class with no fields, meaningful only by its type.
 */
package com.garmedor.translate.event

class CloseEvent
