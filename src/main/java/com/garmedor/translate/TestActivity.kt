/*
 * Screen of eight switches, each mirroring one boolean preference through PrefsHelper. In
 * onCreate, each switch's current checked state is first written to its key, so the stored values
 * match the layout before any toggle. The activity then registers itself as the listener of all
 * eight switches. Each later toggle rewrites only the key mapped to that switch's id.
 */
package com.garmedor.translate

import android.content.Context
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity
import com.garmedor.translatelib.PrefsHelper
import com.sljoy.translate.plus.R

class TestActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        // The key strings here must match those in onCheckedChanged exactly, or a switch would
        // seed one key and later update another.
        PrefsHelper.saveBoolean(this, "COOKIE_ERROR", findViewById<Switch>(R.id.bing_btn1).isChecked())
        PrefsHelper.saveBoolean(this, "BING_TRANSLATE_ERROR", findViewById<Switch>(R.id.bing_btn2).isChecked())
        PrefsHelper.saveBoolean(this, "GOOGLE_TRANSLATE_ADDRESS_ERROR", findViewById<Switch>(R.id.google_btn1).isChecked())
        PrefsHelper.saveBoolean(this, "GOOGLE_TKKRGE_ERROR", findViewById<Switch>(R.id.google_btn2).isChecked())
        PrefsHelper.saveBoolean(this, "GOOGLE_TKKJS_ERROR", findViewById<Switch>(R.id.google_btn3).isChecked())
        PrefsHelper.saveBoolean(this, "GOOGLE_TKJS_ERROR", findViewById<Switch>(R.id.google_btn4).isChecked())
        PrefsHelper.saveBoolean(this, "GOOGLE_TRANSLATE_URL_ERROR", findViewById<Switch>(R.id.google_btn5).isChecked())
        PrefsHelper.saveBoolean(this, "GOOGLE_TRANSLATE_ERROR", findViewById<Switch>(R.id.google_btn6).isChecked())
        // This activity is the single listener for all eight switches. After this point a toggle
        // is the only thing that updates a key.
        findViewById<Switch>(R.id.bing_btn1).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.bing_btn2).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.google_btn1).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.google_btn2).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.google_btn3).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.google_btn4).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.google_btn5).setOnCheckedChangeListener(this)
        findViewById<Switch>(R.id.google_btn6).setOnCheckedChangeListener(this)
    }


    /**
     * Routes by view id. The matching branch saves the switch's current isChecked under its key.
     * Ids not listed reach the empty else and save nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        getSharedPreferences("test", Context.MODE_PRIVATE).edit()
        // buttonView must be non-null, since the !! assertion throws NullPointerException
        // otherwise.
        when (buttonView!!.id) {
            R.id.bing_btn1 -> PrefsHelper.saveBoolean(this, "COOKIE_ERROR", buttonView.isChecked)
            R.id.bing_btn2 -> PrefsHelper.saveBoolean(this, "BING_TRANSLATE_ERROR", buttonView.isChecked)
            R.id.google_btn1 -> PrefsHelper.saveBoolean(this, "GOOGLE_TRANSLATE_ADDRESS_ERROR", buttonView.isChecked)
            R.id.google_btn2 -> PrefsHelper.saveBoolean(this, "GOOGLE_TKKRGE_ERROR", buttonView.isChecked)
            R.id.google_btn3 -> PrefsHelper.saveBoolean(this, "GOOGLE_TKKJS_ERROR", buttonView.isChecked)
            R.id.google_btn4 -> PrefsHelper.saveBoolean(this, "GOOGLE_TKJS_ERROR", buttonView.isChecked)
            R.id.google_btn5 -> PrefsHelper.saveBoolean(this, "GOOGLE_TRANSLATE_URL_ERROR", buttonView.isChecked)
            R.id.google_btn6 -> PrefsHelper.saveBoolean(this, "GOOGLE_TRANSLATE_ERROR", buttonView.isChecked)
            else -> {
            }
        }
    }
}
