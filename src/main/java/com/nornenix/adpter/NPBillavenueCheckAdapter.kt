/*
 * Lists bill amounts as checkboxes and reports the checked amounts to the hosting context on every
 * toggle. Each row shows the item's name and its amount after "Rs". Checked state is kept by
 * position in checkedRows, so recycled rows show the right state. The amount strings are collected
 * in selectedStrings. The context must be an npcheckedlist, or the cast in the listener throws.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView

import com.nornenix.BeansLib.NPBillAvenueGeSe
import com.nornenix.R

class NPBillavenueCheckAdapter(private val context: Context, billAvenuearray: ArrayList<NPBillAvenueGeSe>, private val resourceLay: Int) : RecyclerView.Adapter<NPBillavenueCheckAdapter.MyViewHolder>() {
    /**
     * The amounts of checked rows in the order they were checked; equal amounts from different
     * rows appear once per checked row.
     */
    var selectedStrings: ArrayList<String> = ArrayList<String>()
    // Positions of the checked rows, so a reused row shows its own item's state.
    private val checkedRows = HashSet<Int>()
    private val billAvenueGeSeArray: ArrayList<NPBillAvenueGeSe> = billAvenuearray

    class MyViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        lateinit var itemView: View

        var checkamt: AppCompatCheckBox

        init {
            checkamt = item.findViewById(R.id.chkamt)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(resourceLay, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val billAvenueGeSe = billAvenueGeSeArray[position]
        holder.checkamt.text = billAvenueGeSe.amtname + "\n Rs" + billAvenueGeSe.amtvalue
        // The previous item's listener is removed before the state is set, so it sees no change.
        holder.checkamt.setOnCheckedChangeListener(null)
        holder.checkamt.isChecked = checkedRows.contains(position)
        holder.checkamt.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // The whole current list, not just the changed amount, is passed to run after
                // every check or uncheck.
                if (isChecked) {
                    checkedRows.add(position)
                    // A null amtvalue throws here when the row is checked.
                    selectedStrings.add(billAvenueGeSe.amtvalue!!)
                    (context as npcheckedlist).run(selectedStrings)
                } else {
                    checkedRows.remove(position)
                    // Only the first equal string is removed, so if two checked rows share an
                    // amount, unchecking one leaves one copy.
                    selectedStrings.remove(billAvenueGeSe.amtvalue)
                    (context as npcheckedlist).run(selectedStrings)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return billAvenueGeSeArray.size
    }
}
