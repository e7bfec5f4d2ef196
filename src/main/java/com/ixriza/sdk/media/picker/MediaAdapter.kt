/*
 * Shows a grid of media thumbnails and lets the user pick items by tapping, up to maxCount of
 * them. Images and videos are stored in separate lists, and each setter rebuilds mediaList with
 * images first and videos after. The selected state lives on each MediaItem's isSelected flag, and
 * binding reads it back to choose the check icon and the mask colour. Each toggle is reported to
 * the listener registered through setItemClickListener.
 */
package com.ixriza.sdk.media.picker

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixriza.sdk.component.util.tryCatchWithReturn
import com.ixriza.sdk.launch.base.MediaItem
import com.ixriza.sdk.media.R

class MediaAdapter(
    private val context: Context,
    private val imageSize: Int,
    private val multiSelect: Boolean,
    /**
     * 最大可选数量
     */
    private val maxCount: Int = Int.MAX_VALUE

) : RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {

    /**
     * Backing list for the grid, replaced whenever either setter runs; positions index into it.
     */
    private var mediaList: List<MediaItem> = mutableListOf()
    private val images: MutableList<MediaItem> = mutableListOf()
    private val videos: MutableList<MediaItem> = mutableListOf()
    private var itemClickListener: IItemClick? = null

    /**
     * Counts the selected items across the whole list on each tap. Selecting is refused once the
     * cap is reached, but deselecting is always allowed.
     */
    private fun toggleSelection(media: MediaItem, position: Int) {
        val selectedItems = mediaList.filter {
            it.isSelected
        }
        val selectedSize = selectedItems.size
        if (!media.isSelected && selectedSize >= maxCount) {
            return
        }

        media.isSelected = !media.isSelected
        // Crossing the cap changes the mask on every unselected cell, so a full refresh is needed.
        // With maxCount 3 and 2 selected, 3-2=1 is not above 1, so the whole set is redrawn. With
        // 1 selected, 3-1=2, so only the tapped cell refreshes.
        if (maxCount - selectedSize > 1) {
            notifyItemChanged(position)
        } else {
            notifyDataSetChanged()
        }
        itemClickListener?.onClick(media)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        // Forces the mask and the image into a square of imageSize, matching the size that Glide
        // decodes to.
        holder.mask.layoutParams.width = imageSize
        holder.mask.layoutParams.height = imageSize
        holder.imageView.layoutParams.width = imageSize
        holder.imageView.layoutParams.height = imageSize
        val media = mediaList[position]
        Glide.with(context).load(media.uri).apply(RequestOptions().override(imageSize, imageSize))
            .into(holder.imageView)
        if (media.mimeType.startsWith("video")) {
            // Reads the duration synchronously while binding, for every video cell.
            holder.duration.text = getVideoDuration(media.uri)
        } else {
            holder.duration.text = ""
        }
        // The position is captured at bind time and used only to refresh that cell.
        holder.imageView.setOnClickListener {
            toggleSelection(media, position)
        }
        if (media.isSelected) {
            holder.chooseIv.visibility = View.VISIBLE
            holder.mask.visibility = View.VISIBLE
            holder.mask.setBackgroundColor(
                ContextCompat.getColor(
                    holder.mask.context,
                    R.color.picker_selected_bg
                )
            )
        } else {
            holder.chooseIv.visibility = View.GONE
            val selectedItems = mediaList.filter {
                it.isSelected
            }
            // At the cap, every unselected cell gets the forbid background to show that it cannot
            // be picked.
            if (selectedItems.size >= maxCount) {
                holder.mask.visibility = View.VISIBLE
                holder.mask.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.mask.context,
                        R.color.picker_forbid_select_bg
                    )
                )
            } else {
                holder.mask.visibility = View.GONE
            }
        }

    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_media, parent, false)
        return MediaViewHolder(view)
    }

    /**
     * Keeps the current videos and places the new images before them.
     */
    fun setImages(imageList: List<MediaItem>) {
        this.images.clear()
        this.images.addAll(imageList)
        val newList = imageList + videos
        this.mediaList = newList.toMutableList()
        notifyDataSetChanged()
    }

    fun setVideos(videoList: List<MediaItem>) {
        this.videos.clear()
        this.videos.addAll(videoList)
        val newList = images + videoList
        this.mediaList = newList.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Converts milliseconds to minutes:seconds without zero padding, so 65000 ms becomes "1:5".
     * Missing metadata yields "0:0", and a null result from the wrapper yields "0". The finally
     * block releases the retriever on both success and exception.
     */
    fun getVideoDuration(uri: Uri): String {
        val duration = tryCatchWithReturn {
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                val timeString = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: "0"
                val time = timeString.toLong()
                val duration = "${(time / 1000 / 60)}:${(time / 1000 % 60)}"
                duration
            } finally {
                retriever.release()
            }
        }
        if (duration == null) {
            return "0"
        }
        return duration
    }

    /**
     * Looks up the four views of the item_media layout once per holder.
     */
    class MediaViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        val duration: TextView = itemView.findViewById(R.id.duration)
        val chooseIv: ImageView = itemView.findViewById(R.id.chooseIv)
        val mask: View = itemView.findViewById(R.id.mask)
    }

    fun setItemClickListener(iItemClick: IItemClick) {
        this.itemClickListener = iItemClick
    }

    /**
     * Receives the toggled item after its isSelected flag has already been flipped.
     */
    interface IItemClick {
        fun onClick(media: MediaItem)
    }
}
