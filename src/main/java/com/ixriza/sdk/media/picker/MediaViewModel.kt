package com.ixriza.sdk.media.picker

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.launch.base.MediaItem
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Permission state and media lists of the picker. Type 0 means images, 1 video, any other value
 * both, as in PickerFragment.
 */
class MediaViewModel : ViewModel() {

    private val permissionLiveData = MutableLiveData<MediaPermission>()
    private val imageLiveData = MutableLiveData<List<MediaItem>>()
    private val videoLiveData = MutableLiveData<List<MediaItem>>()
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun getPermissionLiveData(): LiveData<MediaPermission> = permissionLiveData

    fun getImageLiveData(): LiveData<List<MediaItem>> = imageLiveData

    fun getVideoLiveData(): LiveData<List<MediaItem>> = videoLiveData

    fun checkPermission(activity: Activity, type: Int) {
        val full = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            when (type) {
                0 -> listOf(Manifest.permission.READ_MEDIA_IMAGES)
                1 -> listOf(Manifest.permission.READ_MEDIA_VIDEO)
                else -> listOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            }
        } else {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        val granted = { permission: String ->
            ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
        }
        permissionLiveData.value = when {
            full.all(granted) -> MediaPermission.ALLOW_ALL
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                    granted(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> MediaPermission.ALLOW_PARTIAL
            else -> MediaPermission.DISALLOW
        }
    }

    /** Queries the media store off the main thread, newest first, and posts the lists. */
    fun loadMedia(contentResolver: ContentResolver, type: Int) {
        executor.execute {
            if (type != 1) {
                imageLiveData.postValue(query(contentResolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
            }
            if (type != 0) {
                videoLiveData.postValue(query(contentResolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
            }
        }
    }

    private fun query(contentResolver: ContentResolver, collection: Uri): List<MediaItem> {
        val items = arrayListOf<MediaItem>()
        // A refused or failing query leaves the list with what was read so far.
        tryCatch({
            contentResolver.query(
                collection,
                arrayOf(BaseColumns._ID, MediaStore.MediaColumns.MIME_TYPE),
                null,
                null,
                "${MediaStore.MediaColumns.DATE_ADDED} DESC"
            )?.use { cursor ->
                val idColumn = cursor.getColumnIndexOrThrow(BaseColumns._ID)
                val mimeColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
                while (cursor.moveToNext()) {
                    items.add(
                        MediaItem(
                            ContentUris.withAppendedId(collection, cursor.getLong(idColumn)),
                            cursor.getString(mimeColumn) ?: ""
                        )
                    )
                }
            }
        })
        return items
    }

    override fun onCleared() {
        executor.shutdown()
    }
}
