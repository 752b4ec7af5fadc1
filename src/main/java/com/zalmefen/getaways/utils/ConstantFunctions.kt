/*
 * Shared static helpers for colours, tinting, restarting the app, month abbreviations and Glide
 * image loading into image views, backgrounds, compound drawables and map markers. Every Glide
 * helper first drops a null or empty path and then does nothing. The ARGB_8888 variants keep alpha
 * at four bytes per pixel, while loadRGBImage uses RGB_565 at two bytes and no alpha. Helpers that
 * take a size decode the image at size by size pixels. Helpers using SimpleTarget apply the result
 * in onResourceReady rather than handing Glide the view.
 */
package com.zalmefen.getaways.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalmefen.getaways.GetAways
import com.zalmefen.getaways.R
import java.io.BufferedReader
import java.io.IOException

class ConstantFunctions {

    companion object {

        //Reads a raw JSON resource and parses it into T
        @Throws(IOException::class)
        private inline fun <reified T> Context.fromJson(fileName: Int): T {
            val content = resources?.openRawResource(fileName)
                            ?.bufferedReader()
                            ?.use(BufferedReader::readText)

            val gson = Gson()
            val listUserType = object : TypeToken<T>() {}.type
            return gson.fromJson(content, listUserType)
        }

        private inline fun <reified T> toJsonString(type: T): String = Gson().toJson(type)

        var GOOGLE_MAP_DIRECTION_PACKAGE = "com.google.android.apps.maps"

        /**
         * Null, empty or unparseable input gives Color.TRANSPARENT. A missing leading "#" is
         * added, so "00FF00" and "#00FF00" both give opaque green.
         */
        fun parseColor(textColor: String?): Int {
            return textColor?.takeIf { it != "" }?.let {
                try {
                    if (it.startsWith("#")) Color.parseColor(it) else Color.parseColor("#$it")
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    Color.TRANSPARENT
                }
            } ?: Color.TRANSPARENT
        }

        /**
         * Expects the view's background to be a GradientDrawable and the colour without "#";
         * "FF0000" becomes "#FF0000".
         */
        fun setBackgroundColor(view: View, color: String) {
            (view.background as GradientDrawable).setColor(Color.parseColor("#$color"))
        }

        fun tintDrawableToColor(drawable: Drawable?, color: Int) {
            drawable?.let {
                // mutate gives this drawable its own state, so the filter does not tint other
                // drawables loaded from the same resource.
                it.mutate()?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }

        fun tintImg(tintImg: ImageView, tintColor: Int) {
            tintImg.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
        }

        /**
         * Restarts the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP. It does nothing when
         * GetAways.context is null, and prints any exception, including a missing launch intent,
         * instead of throwing.
         */
        fun logoutApp() {
            try {
                GetAways.context?.let { ctx ->
                    with(ctx) {
                        val launchIntent: Intent = packageManager.getLaunchIntentForPackage(packageName)!!
                        launchIntent.run {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                            startActivity(this)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Takes a zero-based month: 0 gives "Jan" and 11 gives "Dec".
         */
        fun monthName(month: Int): String? {
            return arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")[month]
        }

        fun loadARGBImage(context: Context, path: String?, size: Int, imageView: ImageView) {
            path?.takeIf { it != "" }?.let {
                Glide.with(context)
                        .load(path)
                        .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(size, size))
                        .into(imageView)
            }
        }

        @JvmStatic
        fun loadARGBImage(context: Context, path: String?, imageView: ImageView) {
            path?.takeIf { it != "" }?.let {
                Glide.with(context)
                        .load(path)
                        .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .into(imageView)
            }
        }

        fun loadRGBImage(context: Context, path: String?, imageView: ImageView) {
            path?.takeIf { it != "" }?.let {
                Glide.with(context)
                        .load(path)
                        .apply(RequestOptions().format(DecodeFormat.PREFER_RGB_565))
                        .into(imageView)
            }
        }

        fun loadImg(context: Context, path: String?, imageView: ImageView) {
            path?.takeIf { it != "" }?.let {
                Glide.with(context)
                        .load(path)
                        .into(imageView)
            }
        }

        /**
         * The bitmap becomes the view's whole background as a BitmapDrawable, so it is stretched
         * to the view's bounds.
         */
        fun loadRLDrawable(context: Context, path: String?, rlContainer: View) {
            path?.takeIf { it != "" }?.let {
                Glide.with(context)
                        .asBitmap()
                        .load(path)
                        .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                rlContainer.background = BitmapDrawable(context.resources, resource)
                            }
                        })
            }
        }

        fun loadTopDrawableTextView(context: Context, path: String?, size: Int, textView: TextView) {
            path?.takeIf { it != "" }?.let {
                Glide.with(context)
                        .load(path)
                        .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(size, size))
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                // setCompoundDrawablesWithIntrinsicBounds sets all four sides, so
                                // any start, end or bottom drawable on the view is cleared.
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
                            }
                        })
            }
        }

        fun loadTopDrawableTextView(context: Context, path: String?, textView: TextView) {
            path?.takeIf { it != "" }?.let {
                Glide.with(context)
                        .load(path)
                        .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888))
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                textView.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null)
                            }
                        })
            }
        }

        fun loadStartDrawableED(context: Context, path: String?, size: Int, et: EditText) {

            path?.takeIf { it != "" }?.let {
                Glide.with(context)
                        .load(path)
                        .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(size, size))
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                // The image goes on the left side only; the top, right and bottom
                                // compound drawables are cleared.
                                et.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
                            }
                        })
            }
        }

        /**
         * The path only decides whether a marker is added; the marker bitmap always comes from
         * R.drawable.ic_pin_direction, scaled to size by size. No marker appears if mapDirection
         * is null when the bitmap is ready.
         */
        fun loadMapPinDrawable(context: Context, size: Int, path: String?, mapDirection: GoogleMap?, latLng: LatLng) {
            path?.takeIf { it != "" }?.let {
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_pin_direction)
                        .apply(RequestOptions().format(DecodeFormat.PREFER_ARGB_8888).override(size, size))
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                mapDirection?.addMarker(MarkerOptions()
                                        .position(latLng)
                                        .icon(BitmapDescriptorFactory.fromBitmap(resource)))
                            }
                        })
            }
        }
    }
}
