// Stand-in for the view accessors Kotlin's android-extensions plugin (gone in Kotlin 2) generated for layout
// activity_push_message: each property does findViewById on the app's R.
package kotlinx.android.synthetic.main.activity_push_message

import android.app.Activity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.sljoy.translate.plus.R

val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.toolbar: Toolbar? get() = findViewById(R.id.toolbar)
