/*
 * Shows a user's booking sections in a RecyclerView, or an empty-state panel with a message and
 * image when there are none. newInstance packs both lists into the fragment arguments, onCreate
 * reads them back, and onViewCreated calls setViews to build the adapter over sectionLst. Later
 * updates arrive through onDataSetChanged, which refills that same list in place and notifies the
 * adapter, or clears it and shows the empty panel again.
 */
package com.zalmefen.getaways.mybooking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalmefen.getaways.R
import com.zalmefen.getaways.databinding.FragmentMyBookingGtaBinding
import com.zalmefen.getaways.interfaces.ItemDataSetChanged
import com.zalmefen.getaways.models.userbookings.ModelSection
import com.zalmefen.getaways.models.userbookings.ModelSectionEmptyBooking
import com.zalmefen.getaways.utils.ConstantFunctions

class MyBookingFragment : Fragment(), ItemDataSetChanged {

    private lateinit var binding: FragmentMyBookingGtaBinding

    /**
     * Stays null when the arguments carry no "sectionList" key; setViews replaces null with an
     * empty list before the adapter is built.
     */
    var sectionLst: ArrayList<ModelSection>? = null
    var emptysectionLst: ArrayList<ModelSectionEmptyBooking>? = null
    /**
     * Null until setViews runs, and stays null if no activity was attached then; while null,
     * onDataSetChanged ignores non-null updates.
     */
    var myBookingAdaptor: MyBookingAdaptor? = null

    private fun setViews() {
        // A null list and an empty list both show the empty panel.
        if ((sectionLst?.size ?: 0) == 0)
            showEmptyView(emptysectionLst)

        // The adapter and onDataSetChanged's clear and addAll then work on a real list instead of
        // silently doing nothing through the safe calls.
        if (sectionLst == null)
            sectionLst = ArrayList()
        myBookingAdaptor = activity?.let { MyBookingAdaptor(it, sectionLst) }
        myBookingAdaptor?.setMyBookingEventChangeListener(MyBookingEventChangeListener())

        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = myBookingAdaptor
        }
    }

    private fun showEmptyView(emptysectionLst: ArrayList<ModelSectionEmptyBooking>?) {
        binding.emptyscreen.lyEmpty.visibility = View.VISIBLE
        // Only the first entry of the first empty section is used; a null title falls back to the
        // R.string.no_booking_item text.
        val emptySection = emptysectionLst?.get(0)?.emptySectionList?.get(0)
        binding.emptyscreen.txtwEmptyMsg.text = emptySection?.title
                ?: activity?.resources?.getString(R.string.no_booking_item)

        // The bundled calendar icon is set only when no activity is attached; otherwise
        // loadRGBImage runs, which leaves the image unchanged for a null or empty URL.
        activity?.let {
            ConstantFunctions.loadRGBImage(it, emptySection?.image_url, binding.emptyscreen.imgVw)
        } ?: binding.emptyscreen.imgVw.setImageResource(R.mipmap.ic_calendar_dates_gta)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            if (bundle.containsKey("sectionList"))
                sectionLst = bundle.getParcelableArrayList("sectionList")
            if (bundle.containsKey("emptysectionList"))
                emptysectionLst = bundle.getParcelableArrayList("emptysectionList")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // binding must be assigned here before onViewCreated, because setViews and showEmptyView
        // read it.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_my_booking_gta, container, false)
        return binding.root
    }

    /**
     * A null list clears the rows and shows the empty panel. A non-null list, even an empty one,
     * replaces the rows and hides the panel, but only once the adapter exists.
     */
    override fun onDataSetChanged(_sectionLst: ArrayList<ModelSection>?, _emptySectionList: ArrayList<ModelSectionEmptyBooking>?) {
        if (_sectionLst == null) {
            sectionLst?.clear()
            myBookingAdaptor?.notifyDataSetChanged()
            showEmptyView(_emptySectionList)
            return
        }
        if (myBookingAdaptor != null) {
            sectionLst?.clear()
            sectionLst?.addAll(_sectionLst)
            myBookingAdaptor?.notifyDataSetChanged()
            binding.emptyscreen.lyEmpty.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setViews()
    }

    companion object {
        fun newInstance(sectionLst: ArrayList<ModelSection>?, emptySectionList: ArrayList<ModelSectionEmptyBooking>?): MyBookingFragment {
            return MyBookingFragment().apply {
                val bundle = Bundle()
                // The "sectionList" key is written only for a non-null list, so onCreate leaves
                // sectionLst null; "emptysectionList" is always written, possibly with a null
                // value.
                sectionLst?.let { bundle.putParcelableArrayList("sectionList", sectionLst) }
                bundle.putParcelableArrayList("emptysectionList", emptySectionList)
                arguments = bundle
            }
        }
    }
}
