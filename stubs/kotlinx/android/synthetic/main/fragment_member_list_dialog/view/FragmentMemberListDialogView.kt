// Stand-in for the Kotlin Android Extensions synthetic properties of fragment_member_list_dialog
// (views looked up under a root view).
package kotlinx.android.synthetic.main.fragment_member_list_dialog.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elvalio.material.R

val View.list: RecyclerView
    get() = findViewById<RecyclerView>(R.id.list)!!
