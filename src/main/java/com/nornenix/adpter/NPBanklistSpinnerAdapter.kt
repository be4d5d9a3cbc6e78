/*
 * Shows bank names in a spinner-style list and narrows them by what the user types. The adapter
 * holds two lists: the full list it was built with, and filteredBank, which is what count, item
 * and view lookups read. BankFilter builds a match list on the filter's worker pass.
 * publishResults then copies that list into filteredBank and notifies observers. filteredBank
 * starts empty, so nothing shows until a filter pass has published.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.nornenix.BeansLib.NPSelfBankGese
import com.nornenix.R

import java.util.Locale

class NPBanklistSpinnerAdapter(context: Context, private val layoutResource: Int, bank: ArrayList<NPSelfBankGese>) : ArrayAdapter<NPSelfBankGese>(context, layoutResource, bank) {
    private val bankArray: ArrayList<NPSelfBankGese> = bank
    /**
     * Only publishResults fills this list, and it is cleared and refilled on each publish.
     */
    val filteredBank: ArrayList<NPSelfBankGese> = ArrayList()

    override fun getCount(): Int {
        return filteredBank.size
    }

    override fun getFilter(): Filter {
        // Each call makes a new filter over the full list given to the constructor, so a narrower
        // search never works on the results of an earlier one.
        return BankFilter(this, bankArray)
    }

    override fun getItem(position: Int): NPSelfBankGese {
        return filteredBank[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // Any failure in looking up the item or binding the text is printed, and the row is
        // returned without new text.
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layoutResource, parent, false)
            }
            val gese = filteredBank[position]
            val autoText = convertView!!.findViewById<View>(R.id.desc) as TextView
            assert(gese != null)
            autoText.text = gese.bankName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return convertView!!
    }

    private class ViewHolder {
        var autoText: TextView? = null

    }

    inner class BankFilter constructor(var adapter: NPBanklistSpinnerAdapter, originalList: ArrayList<NPSelfBankGese>) : Filter() {
        private var lock: Any? = null
        var originalList: ArrayList<NPSelfBankGese> = originalList
        var filteredList: ArrayList<NPSelfBankGese> = ArrayList<NPSelfBankGese>(originalList)

        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            // A new list per pass, so a later pass on the worker thread never changes the list
            // that publishResults is copying.
            filteredList = ArrayList<NPSelfBankGese>()
            val results = Filter.FilterResults()
            // A null or empty constraint copies every bank into the results.
            if (constraint == null || constraint.length == 0) {
                filteredList.addAll(originalList)
            } else {
                val filterPattern = constraint.toString().uppercase(Locale.getDefault())
                // trim leading and trailing whitespace
                var Start = 0
                var end = filterPattern.length - 1
                var startFound = false
                val str = filterPattern
                // Characters at or below a space are skipped from the front, then from the back;
                // for "  sb " Start ends at 2 and end at 3, leaving "SB".
                while (Start <= end) {
                    val s0 = if (!startFound) str[Start] <= ' ' else str[end] <= ' '
                    if (!startFound) {
                        if (!s0) startFound = true else Start++
                    } else {
                        if (!s0) break
                        end--
                    }
                }
                // An all-blank constraint such as "   " pushes Start past end to 3, so the pattern
                // is empty and every bank name matches the startsWith test below.
                val filterPatternTemp = filterPattern.subSequence(Start, end+1).toString()
                for (gese in originalList) {
                    // The match is a case-insensitive prefix test on the whole name, so "SB"
                    // matches "SBI Bank" but not "Axis SB".
                    if (gese.bankName.uppercase(Locale.getDefault()).startsWith(filterPatternTemp)) {
                        filteredList.add(gese)
                    }
                }
            }
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults) {
            adapter.filteredBank.clear()
            // With zero matches filteredBank stays cleared, and observers are told the data is
            // invalid instead of changed.
            if (results.count > 0) {
                adapter.filteredBank.addAll(results.values as ArrayList<NPSelfBankGese>)
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyDataSetInvalidated()
            }
        }
    }
}
