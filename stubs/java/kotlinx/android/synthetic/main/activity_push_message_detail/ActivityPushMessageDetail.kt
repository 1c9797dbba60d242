// Stand-in for the view accessors Kotlin's android-extensions plugin (gone in Kotlin 2) generated for layout
// activity_push_message_detail: each property does findViewById on the app's R.
package kotlinx.android.synthetic.main.activity_push_message_detail

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.sljoy.translate.plus.R

val Activity.toolbar: Toolbar? get() = findViewById(R.id.toolbar)
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.tv_title: TextView get() = findViewById(R.id.tv_title)
val Activity.tv_content: TextView get() = findViewById(R.id.tv_content)
