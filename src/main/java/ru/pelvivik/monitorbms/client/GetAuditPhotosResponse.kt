/*
 * Gson model of audit photos: the photo folder and preview folder, the preview prefix, and file
 * entries with a timestamp and file name. All fields default to empty.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetAuditPhotosResponse {
    @SerializedName("AuditPhotoFolder")
    val photoFolder: String = ""

    @SerializedName("AuditPhotoFolderPreview")
    val previewFolder: String = ""

    @SerializedName("AuditPhotoPreviewPrefix")
    val photoPreviewPrefix: String = ""

    @SerializedName("AuditPhotoFiles")
    val photoFiles = listOf<AuditPhotoFile>()

    class AuditPhotoFile {
        @SerializedName("AuditPhotoTime")
        val timestamp: String = ""

        @SerializedName("AuditPhoto")
        val filename: String = ""
    }
}
