/*
 * Pages through full-screen images whose URL strings come from the intent's "list" extra, opening
 * at the index given by the "position" extra. Each page is a fragment made by the pager adapter,
 * which passes its URL in an arguments bundle under "url". The page fragment reads that bundle and
 * binds the URL to its layout's imageUrl variable. A counter text is built from a string resource
 * with the 1-based page number and the list size. It is set once at start and again on every page
 * selection.
 */
package com.zalmefen.getaways.gallery.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalmefen.getaways.R
import com.zalmefen.getaways.customizations.AppCompatTransparentBaseActivity
import com.zalmefen.getaways.databinding.ActivityGalleryImageSliderGtaBinding
import com.zalmefen.getaways.databinding.ItemGalleryImageSliderGtaBinding

class ActivityGetAwaysGalleryImageSlider : AppCompatTransparentBaseActivity() {

    private lateinit var binding: ActivityGalleryImageSliderGtaBinding
    private var imagesList: ArrayList<String>? = ArrayList()
    /**
     * Zero-based index of the first page to show, read once in onCreate.
     */
    private var position: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_gallery_image_slider_gta)
        imagesList =
                intent?.getStringArrayListExtra("list")
        // getIntExtra already falls back to 0, and the elvis covers a null intent.
        position = intent?.getIntExtra("position", 0) ?: 0

        imagesList?.let {
            binding.vpAmenities.apply {
                adapter = GallerySlidePagerAdapter(it)
                // The adapter is set first, so a caller position of 2 opens on the third image.
                currentItem = position
            }
        }

        // For position 0 and five images, the resource gets 1 and 5. A null list passes null as
        // the size.
        binding.tvCounter.text = getString(R.string.gallery_slider_counter, position+1, imagesList?.size)

        // Only onPageSelected does any work, so the counter changes once a page is settled on, not
        // while dragging.
        binding.vpAmenities.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // This parameter shadows the field, which keeps its start value.
            override fun onPageSelected(position: Int) {
                binding.tvCounter.text = getString(R.string.gallery_slider_counter, position+1, imagesList?.size)
            }

        })

        binding.ivBack.setOnClickListener {
            super.onBackPressed()
        }
    }


    /**
     * It is nested without inner, so the fragment has no reference to the activity and keeps a
     * no-argument constructor. The URL lives in its arguments, which the framework keeps when it
     * recreates the fragment.
     */
    class ScreenSlidePageFragment : Fragment() {
        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View {
            // attachToParent is false because the pager adds the returned view itself.
            val binding: ItemGalleryImageSliderGtaBinding = DataBindingUtil.inflate(LayoutInflater.from(container?.context),
                    R.layout.item_gallery_image_slider_gta, container, false)
            val url = arguments?.getString("url")
            binding.imageUrl = url
            return binding.root
        }
    }


    /**
     * It is inner so it can reach the activity's supportFragmentManager.
     */
    private inner class GallerySlidePagerAdapter(var list: ArrayList<String>?) : FragmentStatePagerAdapter(supportFragmentManager) {
        /**
         * With a null list the pager shows no pages.
         */
        override fun getCount(): Int = list?.size ?: 0

        /**
         * Each call builds a new fragment, and the "url" key must match the one
         * ScreenSlidePageFragment reads.
         */
        override fun getItem(position: Int): Fragment {
            val bundle  = Bundle()
            bundle.putString("url", list?.get(position))
            val fragment = ScreenSlidePageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
