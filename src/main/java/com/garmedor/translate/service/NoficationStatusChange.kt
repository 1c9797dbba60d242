/*
 * Declares an Android Service with no behaviour beyond its onBind override.
 */
package com.garmedor.translate.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class NoficationStatusChange : Service() {
    override fun onBind(intent: Intent?): IBinder? {
        TODO("Not yet implemented")
    }
}
