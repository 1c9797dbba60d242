// Stand-in for the view accessors Kotlin's android-extensions plugin (gone in Kotlin 2) generated for layout
// activity_main: each property does findViewById on the app's R.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import com.sljoy.translate.plus.R

val Activity.iv_ball_tf: ImageView get() = findViewById(R.id.iv_ball_tf)
