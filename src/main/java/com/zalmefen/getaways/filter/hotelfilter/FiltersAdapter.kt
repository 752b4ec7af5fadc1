/*
 * Lays the filter sections and their options out as one flat list of rows that share a single
 * layout. It writes the member's choices back into the Option objects and the shared selected
 * list. FiltersDataCallback builds it with the parsed sections and a copy of the earlier choices.
 * A tick updates both the option's is_selected flag and that list, while typing a hotel name
 * updates only the option.
 */
package com.zalmefen.getaways.filter.hotelfilter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.getaways.R
import com.zalmefen.getaways.enums.EnumFiltersSectionIdentifiers
import com.zalmefen.getaways.models.filters.FilterSection
import com.zalmefen.getaways.models.filters.Option

/**
 * The filter dialog's rows: each section's title, then its options. The hotel-name section's option is a
 * text field (selected while it has text); the others are ticks kept in the selected list.
 */
class FiltersAdapter(
        private val context: Context,
        private val sections: List<FilterSection>,
        private val selected: ArrayList<Any>
) : RecyclerView.Adapter<FiltersAdapter.RowHolder>() {

    /**
     * Built once, e.g. section A with options a1 and a2 plus section B with b1 give rows [A, a1,
     * a2, B, b1], five items.
     */
    private val rows = sections.flatMap { section -> listOf<Any>(section) + section.options }

    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_section_title)
        val text: EditText = view.findViewById(R.id.et_option)
        val tick: CheckBox = view.findViewById(R.id.cb_option)
        /**
         * The watcher attached at the last bind, kept so it can be removed when the holder is
         * rebound to another row.
         */
        var watcher: TextWatcher? = null
    }

    /** Clears every choice: no ticks, no hotel name, nothing selected. */
    fun reset() {
        for (section in sections) for (option in section.options) {
            option.is_selected = false
            // Only the hotel-name section's keys are cleared, since there the key is the typed
            // text; elsewhere the key names the option.
            if (section.section_identifier == EnumFiltersSectionIdentifiers.HOTEL_NAME.identifier) option.key = ""
        }
        // Entries that are not Options, such as a price range, stay in the list.
        selected.removeAll { it is Option }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
            RowHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_option_gta, parent, false))

    override fun getItemCount(): Int = rows.size

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val row = rows[position]
        // One layout serves both row kinds, so each bind first hides the parts the other kind
        // uses.
        holder.title.visibility = if (row is FilterSection) View.VISIBLE else View.GONE
        holder.text.visibility = View.GONE
        holder.tick.visibility = View.GONE
        // Removing the old watcher first keeps this row's text from being written into the option
        // the holder showed before.
        holder.watcher?.let { holder.text.removeTextChangedListener(it) }
        if (row is FilterSection) {
            holder.title.text = row.title
            return
        }
        val option = row as Option
        if (option.api_param_name == EnumFiltersSectionIdentifiers.HOTEL_NAME.identifier) {
            holder.text.visibility = View.VISIBLE
            holder.text.hint = option.title
            // setText runs before the new watcher is attached, so filling the field does not
            // itself change the option.
            holder.text.setText(option.key)
            holder.watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // E.g. typing "  Sea View " stores "Sea View" and marks it selected; clearing
                    // the field unselects it.
                    option.key = s?.toString()?.trim() ?: ""
                    option.is_selected = option.key.isNotEmpty()
                }
            }
            holder.text.addTextChangedListener(holder.watcher)
        } else {
            holder.tick.visibility = View.VISIBLE
            // Cleared before isChecked is set, or setting it would fire the previous row's
            // listener and change that row's option.
            holder.tick.setOnCheckedChangeListener(null)
            holder.tick.text = option.title ?: option.key
            holder.tick.isChecked = option.is_selected
            holder.tick.setOnCheckedChangeListener { _, checked ->
                option.is_selected = checked
                // Matched by param name and key, not identity, because earlier choices copied in
                // are different Option objects; removing first keeps at most one entry per option.
                selected.removeAll { it is Option && it.api_param_name == option.api_param_name && it.key == option.key }
                if (checked) selected.add(option)
            }
        }
    }
}
