/*
 * Shows the vocabulary boxes as rows, each with the box name, its entry count and the average
 * learn index on a background tinted by that index, plus an add row after the last box. All
 * numbers are read from the shared VocabularyDatabase instance while binding, so a row shows the
 * database as it was when bound. Clicks in either row type are not handled here but forwarded to
 * the hosting fragment's onActivityResult with a fixed code; a box click first selects that box
 * and marks it.
 */
package de.cybedex.vokabelbox.adapters

import android.graphics.drawable.GradientDrawable
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.cybedex.vokabelbox.R
import de.cybedex.vokabelbox.helper.VocabularyDatabase
import de.cybedex.vokabelbox.models.Box

class BoxAdapter(private val fragment: Fragment,
                 boxList: List<Box>)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val boxes: List<Box>
    val dbTools: VocabularyDatabase
    /**
     * The add row's view type. getItemViewType returns it only for the position just past the last
     * box; every other position keeps RecyclerView's default type 0, so the two types never
     * collide.
     */
    private val addViewType = 1

    // the extra "add box" row is only shown while a selection exists
    override fun getItemCount(): Int {
        return if (dbTools.getCurrentBox() != null) boxes.size + 1 else boxes.size
    }

    init {
        boxes = boxList
        dbTools = VocabularyDatabase.getInstance(fragment.context)
    }

    override fun getItemViewType(i: Int): Int {
        return if (i == boxes.size) {
            addViewType
        } else super.getItemViewType(i)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == addViewType) {
            val view = LayoutInflater.from(viewGroup.context)
                    .inflate(R.layout.row_add_box, viewGroup, false)
            return AddBoxHolder(view)
        }

        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.row_box, viewGroup, false)
        return BoxHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is BoxHolder) {
            // Only BoxHolder rows index into boxes, which keeps the extra position boxes.size from
            // going out of range here.
            val box = boxes[position]
            val averageLearnIndex = dbTools.getAverageLearnIndex(box)

            holder.learnIndexView.text = averageLearnIndex.toString() + "%"
            holder.boxView.text = box.getDisplayName(fragment.context)
            holder.wordCountView.text = dbTools.countEntries(box).toString()
            holder.boxView.setTextColor(box.getColor(fragment.context))
            // The cast needs the learn index view's background in row_box to be a
            // GradientDrawable; its fill is then set from the same index shown as text.
            val background = holder.learnIndexView.background as GradientDrawable
            background.setColor(box.getProgressColor(averageLearnIndex, fragment.context))
        } else if (holder is AddBoxHolder) {
        }
    }

    inner class BoxHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        internal val learnIndexView: TextView
        internal val boxView: TextView
        internal val wordCountView: TextView

        init {

            learnIndexView = view.findViewById(R.id.tv_learnIndex) as TextView
            boxView = view.findViewById(R.id.tv_box) as TextView
            wordCountView = view.findViewById(R.id.tv_wordAmount) as TextView

            view.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // The position is read at click time, so it follows the row's current place in the
            // list.
            val currentBox = boxes[adapterPosition]

            // The clicked box is selected by its id, passed as a string, before
            // markCurrentBoxLearning is called.
            dbTools.selectBox(currentBox.getBoxId().toString())
            dbTools.markCurrentBoxLearning()

            // the click is handed on to the hosting fragment
            fragment.onActivityResult(206, 206, null)
        }
    }

    inner class AddBoxHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        init {

            view.setOnClickListener(this)
        }


        override fun onClick(view: View) {
            // The add row selects nothing and only forwards its own code to the fragment.
            fragment.onActivityResult(261, 261, null)
        }
    }
}
