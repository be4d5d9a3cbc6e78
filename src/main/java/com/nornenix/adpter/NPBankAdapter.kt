/*
 * Backs a filterable list of banks that narrows as text is typed. The full list given to the
 * constructor is never shown directly. getCount, getItem and getView read only filteredBank, which
 * BankFilter fills in publishResults after matching names in performFiltering. Until a filter has
 * run, the adapter reports no items.
 */
package com.nornenix.adpter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.nornenix.BeansLib.NPBankGeSe
import com.nornenix.R

import java.util.Locale

class NPBankAdapter(var con: Context, var LayoutRes: Int, var banklist: ArrayList<NPBankGeSe>) : ArrayAdapter<NPBankGeSe>(con,LayoutRes) {
    private val layoutResource = LayoutRes
    private val bankArray = banklist
    private val filteredBank = ArrayList<NPBankGeSe>()

    override fun getCount(): Int {
        return filteredBank.size
    }

    /**
     * Each call builds a new BankFilter over the full bankArray, so every search starts from all
     * banks rather than from the previous result.
     */
    override fun getFilter(): Filter {
        return BankFilter(this,bankArray)
    }

    override fun getItem(position: Int): NPBankGeSe {
        return filteredBank[position]
    }

    /**
     * A fresh view is inflated on every call and convertView is not used. Only the desc TextView
     * is filled.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var inflater = LayoutInflater.from(con)
        val view: View = inflater.inflate(layoutResource, parent, false)
        val bankGeSe = filteredBank[position]
        val tv = view.findViewById<TextView>(R.id.desc)
        tv.setText(bankGeSe.npbankname)
        return view
    }

    class BankFilter(adpt: NPBankAdapter, originalList: ArrayList<NPBankGeSe>) : Filter() {
        var adapter: NPBankAdapter? = adpt
        private val originalList = originalList
        val filteredList = ArrayList<NPBankGeSe>()
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            filteredList.clear()
            val results = FilterResults()
            // A null or empty constraint restores every bank.
            if (constraint == null || constraint.length == 0) {
                filteredList.addAll(originalList as Collection<NPBankGeSe>)
            } else {
                // Bank names are matched by upper-case prefix
                val filterPattern = constraint.toString().uppercase(Locale.getDefault()).trim { it <= ' ' }
                for (bankGeSe in originalList) {
                    if (bankGeSe.npbankname.uppercase(Locale.getDefault()).startsWith(filterPattern)) {
                        filteredList.add(bankGeSe)
                    }
                }
            }
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // The list is cleared first, so a search with no match leaves the adapter with no
            // items.
            adapter!!.filteredBank.clear()
            if(results!=null && results.count>0) {
                adapter!!.filteredBank.addAll(results.values as ArrayList<NPBankGeSe> )
                adapter!!.notifyDataSetChanged()
            }
        }

    }

}
