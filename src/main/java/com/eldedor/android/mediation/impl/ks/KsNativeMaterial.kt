/*
 * Adapts one native ad from KsAdSDK to the embedded-material interface. Text, icon, banner and
 * orientation come straight from the ad, while getMedia picks between the SDK's video view, a
 * three-image row and the base class default. Clickable views are collected weakly by registerView
 * and handed to the SDK in wrapMaterialView, so registerView must come first for clicks to be
 * tracked. unRegisterView and destroy undo those steps.
 */
package com.eldedor.android.mediation.impl.ks

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.kwad.sdk.api.KsImage
import com.kwad.sdk.api.KsNativeAd
import com.eldedor.android.mediation.api.ISSPMedia
import com.eldedor.android.mediation.impl.EmbeddedMaterialImpl
import java.lang.ref.WeakReference

class KsNativeMaterial(private val nativeAd: KsNativeAd) : EmbeddedMaterialImpl() {
    /**
     * Weak references keep this material from holding views alive after the host layout drops
     * them; cleared entries are skipped in wrapMaterialView.
     */
    private val registeredViews = ArrayList<WeakReference<View>>()
    /**
     * Holds the view from the most recent getMedia call so that destroy can detach it from its
     * parent.
     */
    private var mediaView: View? = null

    init {
        nativeAd.setDownloadListener(KsDownloadListener(this))
    }

    override fun getDescription(): String {
        return nativeAd.adDescription
    }

    override fun getMedia(context: Context, allowVideo: Boolean): ISSPMedia? {
        // Fetched on every call, even when the video path is not taken, so destroy acts on
        // whichever view was obtained last.
        mediaView = nativeAd.getVideoView(context, false)
        // The SDK view is used only for material type 1 with video allowed and a non-null view;
        // otherwise control falls through.
        if (nativeAd.materialType == 1 && allowVideo) {
            mediaView?.let {
                return SingleViewMedia(it)
            }
        }

        if (nativeAd.materialType == 3) {
            val images = nativeAd.imageList
            // Exactly three images are required; for example, type 3 with two images falls back to
            // the base class media.
            if (images != null && images.size == 3) {
                return ImageListMedia(context, images)
            }
        }

        return super.getMedia(context, allowVideo)
    }

    override fun getMaterialType() = 82

    override fun getTitle(): String? {
        return nativeAd.appName
    }

    override fun getIconUrl(): String? {
        return nativeAd.appIconUrl
    }

    override fun getBannerUrl(): String? {
        var cover: KsImage? = null
        nativeAd.videoCoverImage?.let {
            cover = it
        }
        val coverUrl = cover?.imageUrl
        // For type 1 the video cover URL wins when present. Otherwise, and for all other types,
        // the first image URL is used, or null when the list is null or empty.
        if (nativeAd.materialType == 1 && coverUrl != null) {
            return coverUrl
        }
        return nativeAd.imageList?.firstOrNull()?.imageUrl
    }

    override fun getImageOrientation(): Int {
        var image: KsImage? = nativeAd.imageList?.firstOrNull()
        if (nativeAd.materialType == 1 && nativeAd.videoCoverImage != null) {
            image = nativeAd.videoCoverImage
        }

        // Returns 0 when there is no image, 2 when taller than wide, and 1 otherwise; for example,
        // 720x1280 gives 2, while 1280x720 and 500x500 give 1.
        return if (image == null) {
            0
        } else if (image.width < image.height) {
            2
        } else {
            1
        }
    }

    override fun getActionTitle(): String {
        return nativeAd.actionDescription
    }

    override fun getMediaType(): Int {
        return if (nativeAd.materialType == 1) {
            1
        } else 0
    }

    override fun isAppType(): Boolean {
        return nativeAd.interactionType == 1
    }

    override fun setUpExtraLogo(extraLogoView: ImageView?) {
        extraLogoView?.setImageBitmap(nativeAd.sdkLogo)
    }

    override fun unRegisterView() {
        // Clears each reference and the list, so a later wrapMaterialView registers nothing until
        // registerView is called again.
        registeredViews.forEach {
            it.clear()
        }
        registeredViews.clear()
    }

    override fun wrapMaterialView(container: View, titleView: View?, iconView: View?, mediaView: View?, descriptionView: View?, ctaView: View?): View {
        // Only views that are still alive are passed to the SDK.
        val clickViews = registeredViews.mapNotNull {
            it.get()
        }.toList()

        // With no live views, nothing is registered with the SDK. The container must be a
        // ViewGroup or the cast throws ClassCastException.
        if (clickViews.isNotEmpty()) {
            nativeAd.registerViewForInteraction(container as ViewGroup, clickViews, KsInteractionListener(this))
        }
        return container
    }

    override fun registerView(wrappedMaterialView: Context?, clickableView: View?): Boolean {
        // A null view is ignored and the call still returns true; registering the same view twice
        // adds it twice.
        clickableView?.let {
            registeredViews.add(WeakReference(it))
        }

        return true
    }

    override fun destroy() {
        // A view that has a parent cannot be added to another one, so removing it frees it for
        // reuse. Nothing happens if getMedia was never called or the view has no parent.
        val parent = mediaView?.parent as? ViewGroup
        parent?.removeView(mediaView)
    }

    /**
     * Shows up to three ad images side by side, each loaded by Glide. getMediaView must run before
     * loadMedia, because loadMedia indexes the image views that getMediaView creates.
     */
    private class ImageListMedia(private val context: Context, private val images: List<KsImage>) : ISSPMedia {
        private val imageViews = mutableListOf<ImageView>()
        private val glideRequests = mutableListOf<RequestManager>()
        private var layout: LinearLayout? = null
        override fun loadMedia() {
            // Capped at three to match the views built in getMediaView. Calling this first throws
            // IndexOutOfBoundsException, since imageViews is still empty.
            val min = kotlin.math.min(images.size, 3)
            (0 until min).forEach {
                val image = images[it]
                val imageView = imageViews[it]
                // Glide is bound to the application context, and each manager is kept so that
                // recycle can clear its loads.
                val fixRequest = Glide.with(KSPlatform.appContext)
                glideRequests.add(fixRequest)
                fixRequest.load(image.imageUrl).into(imageView)
            }
        }

        override fun getMediaView(): View {
            // Built lazily once; later calls return the same layout.
            if (layout == null) {
                val context = this.context
                layout = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                }

                val min = kotlin.math.min(images.size, 3)
                (0 until min).forEach { _ ->
                    val imageView = ImageView(layout!!.context).apply {
                        // Zero width with weight 1 splits the row evenly; for example, three
                        // images each take a third of the width.
                        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                            weight = 1f
                        }
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                    imageViews.add(imageView)
                    layout!!.addView(imageView)
                }
            }
            return layout!!
        }

        override fun recycle() {
            // Every kept manager clears every image view, stopping loads and releasing images
            // before the views are removed.
            glideRequests.forEach { manager -> imageViews.forEach { manager.clear(it) } }
            glideRequests.clear()
            layout?.removeAllViews()
            imageViews.clear()
        }

        override fun supportCut() = true
    }

    /**
     * Wraps an already-built view, so there is nothing to load or release, and cutting is not
     * supported.
     */
    private class SingleViewMedia(private val view: View) : ISSPMedia {
        override fun loadMedia() {
        }

        override fun getMediaView() = view

        override fun recycle() {
        }

        override fun supportCut() = false
    }
}
