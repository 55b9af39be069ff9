// Stand-in for the Kotlin Android Extensions synthetic properties of
// activity_fixed_access_number_with_caller_id_settings (views looked up in the activity).
package kotlinx.android.synthetic.main.activity_fixed_access_number_with_caller_id_settings

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import com.elvalio.material.R

val Activity.etCallerId: EditText
    get() = findViewById<EditText>(R.id.etCallerId)!!
val Activity.etUserEnteredAccessNumber: EditText
    get() = findViewById<EditText>(R.id.etUserEnteredAccessNumber)!!
val Activity.ivAdd: View
    get() = findViewById<View>(R.id.ivAdd)!!
val Activity.ivAddUserEnteredAccessNumber: ImageView
    get() = findViewById<ImageView>(R.id.ivAddUserEnteredAccessNumber)!!
val Activity.ivClear: View
    get() = findViewById<View>(R.id.ivClear)!!
val Activity.ivClearAccessNumber: View
    get() = findViewById<View>(R.id.ivClearAccessNumber)!!
val Activity.lvCallerId: ListView
    get() = findViewById<ListView>(R.id.lvCallerId)!!
val Activity.lvAccessNumber: ListView
    get() = findViewById<ListView>(R.id.lvAccessNumber)!!
val Activity.progress: View
    get() = findViewById<View>(R.id.progress)!!
val Activity.root: View
    get() = findViewById<View>(R.id.root)!!
