/*
 * Shows each list entry, turned into a string, as an image URL that Glide loads. A tap opens the
 * image slider with every entry as a string list plus the tapped position.
 */
package com.zalmefen.getaways.adaptors.hoteldetails

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalmefen.getaways.R
import com.zalmefen.getaways.gallery.activity.ActivityGetAwaysGalleryImageSlider

/**
 * A hotel's amenity or gallery cells. In gallery mode (Constants.IDENTIFIER_GALLERY) each cell is an image
 * URL, and a tap opens the image slider at that image.
 */
class AdapterHotelDetailAmenityList(
        private val context: Context,
        private val list: ArrayList<Any>,
        private val identifier: String
) : RecyclerView.Adapter<AdapterHotelDetailAmenityList.ImageHolder>() {

    class ImageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    /**
     * The item layout's root must be an ImageView; the cast throws otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder =
            ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery_gta, parent, false) as ImageView)

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        Glide.with(context).load(list[position].toString()).into(holder.image)
        holder.image.setOnClickListener {
            // holder.adapterPosition is read at tap time, so it matches the row's current place
            // rather than the one it had when bound.
            context.startActivity(Intent(context, ActivityGetAwaysGalleryImageSlider::class.java)
                    .putStringArrayListExtra("list", ArrayList(list.map { it.toString() }))
                    .putExtra("position", holder.adapterPosition))
        }
    }
}
