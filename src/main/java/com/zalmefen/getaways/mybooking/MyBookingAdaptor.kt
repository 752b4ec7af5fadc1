/*
 * Shows one row per ModelSection, with its title and detail, and passes a tap on a row to the
 * listener set through setMyBookingEventChangeListener. The list is held by reference, so the rows
 * reflect whatever the caller has put into it.
 */
package com.zalmefen.getaways.mybooking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zalmefen.getaways.R
import com.zalmefen.getaways.models.userbookings.ModelSection

/** The member's booking sections; keeps the caller's list, which the fragment updates in place. */
class MyBookingAdaptor(private val activity: FragmentActivity, private val sections: ArrayList<ModelSection>?) :
        RecyclerView.Adapter<MyBookingAdaptor.BookingHolder>() {

    private var listener: MyBookingEventChangeListener? = null

    class BookingHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tv_booking_title)
        val detail: TextView = view.findViewById(R.id.tv_booking_detail)
    }

    fun setMyBookingEventChangeListener(listener: MyBookingEventChangeListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookingHolder =
            BookingHolder(LayoutInflater.from(activity).inflate(R.layout.item_my_booking_gta, parent, false))

    /**
     * A null list counts as zero rows, so onBindViewHolder and its `!!` are only reached when the
     * list exists.
     */
    override fun getItemCount(): Int = sections?.size ?: 0

    override fun onBindViewHolder(holder: BookingHolder, position: Int) {
        val section = sections!![position]
        holder.title.text = section.title
        holder.detail.text = section.detail
        // The listener is read when the tap happens, so one set after binding still gets taps;
        // with none set, a tap does nothing.
        holder.itemView.setOnClickListener { listener?.onBookingSelected(section) }
    }
}
