/*
 * Shows a full-screen dialog where the user picks hotel filters, then reports the chosen list to
 * the hosting listing activity. The price bounds chosen earlier arrive as arguments. When the
 * device is online, filter data is requested from the API through FiltersDataCallback. On Show
 * results, applyFilters merges the price range and the typed hotel name into localSelectedFilters
 * and hands the list to the activity's FilterResultItemClick. Open and close events go to the
 * activity's DialogVisibleListener, and a reset flag makes dismiss or cancel re-send the result
 * after Reset.
 */
package com.zalmefen.getaways.fragments.search

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.zalmefen.getaways.R
import com.zalmefen.getaways.communication.GetAwaysApisController
import com.zalmefen.getaways.databinding.FragmentFiltersDialogGtaBinding
import com.zalmefen.getaways.enums.EnumFiltersSectionIdentifiers
import com.zalmefen.getaways.filter.hotelfilter.FiltersAdapter
import com.zalmefen.getaways.hotellisting.listing.ActivityGetAwaysHotelListing
import com.zalmefen.getaways.interfaces.DialogVisibleListener
import com.zalmefen.getaways.interfaces.FilterResultItemClick
import com.zalmefen.getaways.models.configurationdata.Configuration
import com.zalmefen.getaways.models.configurationdata.ModelConfigurationUiConfig
import com.zalmefen.getaways.models.filters.FilterSection
import com.zalmefen.getaways.models.filters.ModelPriceRangeSelected
import com.zalmefen.getaways.models.filters.Option
import com.zalmefen.getaways.utils.Connectivity
import com.zalmefen.getaways.utils.FilterSingelton
import com.zalmefen.getaways.utils.Utils

/**
 * Listens to clicks on the Show results, close and Reset views itself, choosing the action by view
 * id in onClick.
 */
class FiltersDialogFragment : DialogFragment(), View.OnClickListener {

    private lateinit var binding: FragmentFiltersDialogGtaBinding
    var filter_adapter: FiltersAdapter? = null
    /**
     * applyFilters compares the selected bounds with these bounds; when both sides match, the
     * price range counts as default and is dropped from the result.
     */
    var minPriceValue: Long = 0
    var maxPriceValue: Long = 0
    var minValueSelected: Long = 0
    var maxValueSelected: Long = 0
    /**
     * Set to true once an existing hotel-name Option has been updated in place; a new Option is
     * added only while this is false.
     */
    private var searchObjectFound: Boolean? = false
    private var isFilterReset: Boolean? = false
    var filter_sections = arrayListOf<FilterSection>()
    var filter_sectionsOrginal = arrayListOf<FilterSection>()
    /**
     * The list sent back to the activity; when a price range is present, applyFilters keeps it at
     * index 0.
     */
    var localSelectedFilters: ArrayList<Any>? = arrayListOf()
    lateinit var context_: Context
    var filterResultItemClick: FilterResultItemClick? = null
    var dialogVisibleListener: DialogVisibleListener? = null
    private var uiConfigData: ModelConfigurationUiConfig? = Configuration.config?.modelConfigurationUiConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(
            savedInstanceState
        )
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle_gta)
        // Throws ClassCastException unless the host is ActivityGetAwaysHotelListing; context_ is
        // later used to read string resources.
        context_ = context as ActivityGetAwaysHotelListing
        arguments?.let {
            // getLong returns 0 when the key is absent, so a fragment created without newInstance
            // starts with 0..0.
            minValueSelected = it.getLong("minValueSelected")
        }

        arguments?.let {
            maxValueSelected = it.getLong("maxValueSelected")
        }
        // The activity is told the dialog is visible as soon as the fragment is created, before
        // its view exists.
        passDialogVisibilityEvent(true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host does not implement the interface, the callback stays null and
            // applyFilters reports nothing.
            filterResultItemClick = activity as FilterResultItemClick
        } catch (e: ClassCastException) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_filters_dialog_gta,
            container, false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Utils.setStatusBarTopPaddingToView(context, binding.root)
        binding.modelUiConfig = Configuration.config?.modelConfigurationUiConfig
        setViews(view)
    }

    /**
     * Builds the result from two sources: the price range at the head of the shared
     * FilterSingelton list and the first option of the hotel-name section, then reports
     * localSelectedFilters.
     */
    private fun applyFilters() {
        //first check if price range filter is there or not
        if ((FilterSingelton.getInstance().selected_filters?.size ?: 0) > 0) {
            // Only a price range stored as the first element of the singleton list is considered.
            if (FilterSingelton.getInstance().selected_filters?.get(0) is ModelPriceRangeSelected) {
                val pre_selected_price_range =
                    FilterSingelton.getInstance().selected_filters?.get(0) as ModelPriceRangeSelected
                // Example with bounds 0..500: selecting 0..500 drops the range, and a prior
                // 100..300 kept as 100..300 is dropped as well, but 150..300 is written into the
                // object and placed at index 0.
                if ((minValueSelected == minPriceValue && maxValueSelected == maxPriceValue) || (
                            pre_selected_price_range.minValueSelected == minValueSelected &&
                                    pre_selected_price_range.maxValueSelected == maxValueSelected
                            )
                ) {
                    //removing this range filter from list as this price range holds default or unchanged values
                    localSelectedFilters?.remove(pre_selected_price_range)
                } else {
                    // This changes the object the singleton list holds, not a copy, so the shared
                    // selection changes too.
                    pre_selected_price_range.minValueSelected = minValueSelected
                    pre_selected_price_range.maxValueSelected = maxValueSelected

                    // Replacing instead of inserting keeps a single price entry at index 0.
                    if ((localSelectedFilters?.size ?: 0) > 0 && localSelectedFilters?.get(0) is ModelPriceRangeSelected) {
                        localSelectedFilters?.set(0, pre_selected_price_range)
                    } else {
                        localSelectedFilters?.add(0, pre_selected_price_range)
                    }
                }
            }
        }

        sections@ for (i in filter_sections.indices) {
            if (filter_sections[i].section_identifier == EnumFiltersSectionIdentifiers.HOTEL_NAME.identifier) {
                // The hotel-name section must have at least one option; its first option carries
                // the typed name in key.
                if (filter_sections[i].options[0].is_selected && filter_sections[i].options[0].key.isNotEmpty()) {
                    val selectedFilters = localSelectedFilters
                    if (selectedFilters != null) {
                        for (j in selectedFilters.indices) {
                            if (selectedFilters[j] is Option) {
                                if ((selectedFilters[j] as Option).api_param_name ==
                                    filter_sections[i].options[0].api_param_name
                                ) {
                                    // A match by api_param_name gets the new key in place, and
                                    // continue@sections moves on to the next section so no
                                    // duplicate is added.
                                    searchObjectFound = true
                                    (selectedFilters[j] as Option).key =
                                        filter_sections[i].options[0].key
                                    continue@sections
                                }
                            }
                        }
                    }
                    if (searchObjectFound == false) {
                        localSelectedFilters?.add(filter_sections[i].options[0])
                    }
                } else {
                    //hotel name is not picked this time,
                    // so removing it from user selected filters
                    val selectedFilters = localSelectedFilters
                    if (selectedFilters != null) {
                        for (j in selectedFilters.indices) {
                            if (selectedFilters[j] is Option) {
                                // Removal matches Options whose api_param_name equals the
                                // HOTEL_NAME section identifier.
                                if ((selectedFilters[j] as Option).api_param_name ==
                                    EnumFiltersSectionIdentifiers.HOTEL_NAME.identifier
                                ) {
                                    selectedFilters.removeAt(j)
                                    // Stops after one removal, because the index range was fixed
                                    // before removeAt shortened the list.
                                    break
                                }
                            }
                        }
                    }
                }
            }
        }
        filterResultItemClick?.OnFilterResultClick(localSelectedFilters)
    }

    companion object {
        /**
         * Stores the bounds in the arguments bundle so onCreate can read them back when the
         * fragment is recreated.
         */
        fun newInstance(minValueSelected: Long, maxValueSelected: Long): FiltersDialogFragment {
            val fragment = FiltersDialogFragment()
            val bundle = Bundle()
            bundle.putLong("minValueSelected", minValueSelected)
            bundle.putLong("maxValueSelected", maxValueSelected)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvShow -> {
                applyFilters()
                // The flag is cleared after applying, so the dismiss that follows does not run
                // applyFilters a second time.
                isFilterReset = false
                dismiss()
            }
            R.id.iv_cross -> dismiss()
            R.id.tv_Reset -> {
                // Reset only clears the adapter; the reset result reaches the activity when the
                // dialog is dismissed or cancelled.
                filter_adapter?.reset()
                isFilterReset = true
            }
        }
    }

    private fun setViews(view: View) {
        // A title from the UI configuration takes priority over the bundled show_results string.
        val btnTitle = uiConfigData?.filterShowResultsBtnTitle
        btnTitle?.let {
            view.findViewById<AppCompatTextView>(R.id.tvShow).text = it
        } ?: run {
            view.findViewById<AppCompatTextView>(R.id.tvShow).text =
                context_.resources?.getString(R.string.show_results)
        }

        view.findViewById<AppCompatTextView>(R.id.tvShow).setOnClickListener(this)
        binding.ivCross.visibility = View.VISIBLE
        binding.ivCross.setOnClickListener(this)
        view.findViewById<AppCompatTextView>(R.id.tv_Reset).setOnClickListener(this)
        binding.title = uiConfigData?.filterTitle ?: getString(R.string.filters)

        // Show results starts disabled; when offline, no data request is made here.
        view.findViewById<AppCompatTextView>(R.id.tvShow).isEnabled = false
        if (Connectivity.isConnected(activity)) {
            getFiltersData()
        }
    }

    /**
     * A null drawable leaves the button's background unchanged.
     */
    private fun showLocalBG(btn: AppCompatTextView, colorBackground: Drawable?) {
        colorBackground?.let {
            btn.background = it
        }
    }

    private fun getFiltersData() {
        // Uses requireView, so this may run only after the view is created, as it does from
        // setViews in onViewCreated.
        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        GetAwaysApisController.getFiltersDataFromApi(FiltersDataCallback(this))
    }

    override fun dismiss() {
        super.dismiss()
        // After super.dismiss, the activity is told the dialog is hidden, and a pending reset is
        // then sent through applyFilters.
        passDialogVisibilityEvent(false)
        if (isFilterReset == true)
            applyFilters()
    }

    /**
     * Handles cancellation by back press or an outside tap, with the same hide and reset steps as
     * dismiss.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        passDialogVisibilityEvent(false)
        if (isFilterReset == true)
            applyFilters()
    }

    //passing hide/visible event to Activity
    private fun passDialogVisibilityEvent(isVisible: Boolean) {
        try {
            // The listener is cast again on each call; a host without DialogVisibleListener makes
            // the cast throw, and the catch ignores it.
            dialogVisibleListener = activity as DialogVisibleListener
            dialogVisibleListener?.isDialogVisible(isVisible)
        } catch (e: ClassCastException) {
        }
    }
}
