/*
 * Supplies email-address completions to an autocomplete list. The filter joins what the user has
 * typed with each domain in items and publishes the matches into mSuggestions. getCount, getItem
 * and getView all read mSuggestions rather than the array passed to ArrayAdapter, so the list
 * shows only the latest published matches. Filtering runs through Android's Filter, which calls
 * performFiltering off the UI thread and calls publishResults back on it.
 */
package com.lorrenia.quasato.user.login

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import java.util.Locale

class EmailSuggestionAdapter(
        context: Context,
        private val itemLayoutRes: Int,
        private val items: Array<String>) : ArrayAdapter<String>(context, itemLayoutRes, items) {

    /**
     * Holds the last published matches, and publishResults replaces it as a whole.
     */
    private var mSuggestions: ArrayList<String> = arrayListOf()


    override fun getItem(position: Int): String {
        return getSuggestionAt(position)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(itemLayoutRes, parent, false)
        val suggestion = mSuggestions[position]
        if (view is TextView) {
            view.textDirection = View.TEXT_DIRECTION_LOCALE
            view.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            view.gravity = Gravity.START or Gravity.CENTER_VERTICAL
            view.text = suggestion
        }
        return view
    }
    override fun getCount(): Int {
        return mSuggestions.size
    }

    override fun getFilter(): Filter {
        return filter
    }

    /**
     * An out-of-range index gives an empty string instead of throwing.
     */
    fun getSuggestionAt(index: Int): String {
        return if (mSuggestions.size <= index) {
            ""
        } else {
            mSuggestions[index]
        }
    }
    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // Null or empty input yields results whose values are null, and publishResults ignores
            // those.
            if (constraint == null || constraint.isEmpty()) {
                return FilterResults()
            }
            val constraintString = constraint.toString()
            val results = ArrayList<String>()
            items.forEach {
                if (constraint.contains("@")) {
                    if (constraintString[constraintString.length-1] == '@') {
                        results.add(StringBuilder().append(constraintString).append(it).toString())
                    } else {
                        val parts = constraint.split("@")
                        if (it.startsWith(parts[1].lowercase(Locale.getDefault()))) {
                            results.add(StringBuilder().append(parts[0]).append("@").append(it).toString())
                        }
                    }
                } else {
                    results.add(StringBuilder().append(constraintString).append("@").append(it).toString())
                }


            }

            return FilterResults().apply {
                values = results
                count = results.size
            }
        }

        override fun convertResultToString(resultValue: Any?): CharSequence {
            return resultValue as String
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // Only a non-empty ArrayList replaces mSuggestions and refreshes the list; otherwise
            // the previous matches stay shown.
            if (results?.values != null) {
                if(results?.values is ArrayList<*>){
                    if(results.count > 0){
                        mSuggestions.clear()
                        mSuggestions = results?.values as ArrayList<String>
                        this@EmailSuggestionAdapter.notifyDataSetChanged()
                    }
                }

            }
        }
    }

}
