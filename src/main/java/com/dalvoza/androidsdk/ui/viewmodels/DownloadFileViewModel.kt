/*
 * Downloads a file through the system DownloadManager and reports the resulting Uri through a
 * LiveData of DSMLiveDataWrapper. checkPermissionsAndDownloadFile stores the request and derives a
 * file name from the URL. On older Android versions it waits for the storage permission, whose
 * result the host must pass to onRequestPermissionsResult. downloadFile posts LOADING and enqueues
 * the request. The host must register downloadReceiver so launchPDFPreview can read the finished
 * row and post SUCCESS or ERROR. The downloadUrl and mimeType fields carry the request between
 * these steps.
 */
package com.dalvoza.androidsdk.ui.viewmodels

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.webkit.CookieManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import com.dalvoza.androidsdk.core.ui.livedata.DSMLiveDataWrapper
import com.dalvoza.androidsdk.exceptions.DSSigningException
import java.io.File
import java.util.UUID

internal class DownloadFileViewModel : BaseViewModel<Uri?, DSSigningException>() {

    /**
     * Defaults to PDF and is replaced by each download's MIME type in downloadFile;
     * getStorageDirectory and launchPDFPreview read it later, so the completion step uses the type
     * of the last enqueued download.
     */
    private var mimeType: String = "application/pdf"

    companion object {
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResult; any other
         * request code is ignored there.
         */
        private const val PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101
        private val TAG = DownloadFileViewModel::class.java.simpleName
    }

    internal val downloadFileLiveDataWrapper: MutableLiveData<DSMLiveDataWrapper<Uri?, DSSigningException>> by lazy {
        initDownloadFileLiveDataWrapper()
    }

    /**
     * Handles any DOWNLOAD_COMPLETE broadcast delivered to it and looks up whichever id the intent
     * carries, 0 when the extra is absent; it does nothing until the host registers it with a
     * context.
     */
    val downloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                launchPDFPreview(context, downloadId)
            }
        }
    }

    /**
     * Saved so the permission callback and the completion receiver can reach the request after the
     * activity round trip.
     */
    private var downloadUrl: DownloadUrl? = null

    /**
     * Base name taken from the URL's ti parameter; downloadFile appends the extension to this
     * field in place.
     */
    private var downloadFileName: String? = null

    data class DownloadUrl(
        val url: String,
        val mimeType: String,
        val userAgent: String,
    )

    /**
     * Only URLs containing ti= are handled; any other URL is stored, but nothing is downloaded and
     * no state is posted. Example: ...?ti=Contract&id=7 splits on ti= to Contract&id=7, then on &
     * to Contract.
     */
    fun checkPermissionsAndDownloadFile(activity: Activity, downloadUrl: DownloadUrl) {
        this.downloadUrl = downloadUrl

        if (downloadUrl.url.contains("ti=")) {
            val splitUrlFileName = downloadUrl.url.split("ti=")
            if (splitUrlFileName.isNotEmpty()) {
                val fileName = splitUrlFileName[splitUrlFileName.size - 1]
                val fileNameWithoutEnvelopeId = fileName.split("&")
                downloadFileName = if (fileNameWithoutEnvelopeId.isNotEmpty()) {
                    fileNameWithoutEnvelopeId[0]
                } else {
                    fileName
                }
            }

            // Ask for permissions to download the file only if the SDK version is less than Android 13.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                downloadFile(activity.applicationContext, downloadUrl)
            } else {
                askPermissions(activity)
            }
        }
    }

    private fun downloadFile(context: Context, downloadUrl: DownloadUrl) {
        // LOADING is posted first; any exception while building or enqueuing the request becomes
        // an ERROR carrying its message.
        setLiveDataWrapperLoading()
        try {
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val uri: Uri =
                Uri.parse(downloadUrl.url)

            val request = DownloadManager.Request(uri)

            // Save this mimetype for use when the download is complete
            mimeType = downloadUrl.mimeType

            request.setMimeType(mimeType)

            // Add a file extension matching the mimetype
            if (mimeType.contains("zip")) {
                // Example: application/zip gives Contract.zip, text/html gives Contract.html, and
                // any other type, PDF included, gives Contract.pdf.
                downloadFileName = "$downloadFileName.zip"
            } else if (mimeType.contains("html")) {
                downloadFileName = "$downloadFileName.html"
            } else {
                downloadFileName = "$downloadFileName.pdf"
            }
            val file = downloadFileName ?: UUID.randomUUID().toString()

            // Inspect the downloadUrl to determine whether the file must be stored in an internal directory
            val storageLocation = getStorageDirectory(context, downloadUrl)

            // Delete the file if it already exists and start the new download.
            val fileNamePrefix = "Document-"
            // Built from the same Document- prefix and name as the DownloadManager destination
            // below. mimeType must already be assigned, because getStorageDirectory branches on
            // it.
            val targetFile = File(storageLocation, "$fileNamePrefix$file")
            // Rejects names taken from the URL that resolve outside the storage directory, such as
            // Document-../../x.pdf, before anything is deleted or enqueued.
            if (!isInsideDirectory(storageLocation, targetFile)) {
                setLiveDataWrapperException(DSSigningException("Invalid download file name"))
                return
            }
            targetFile.apply {
                if (this.exists()) {
                    this.delete()
                }
            }

            // Forward the cookies and the user agent with the request
            request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(downloadUrl.url))
            request.addRequestHeader("User-Agent", downloadUrl.userAgent)
            request.allowScanningByMediaScanner()
            request.setVisibleInDownloadsUi(true)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

            // Store a document zip file or a html file in the public directory;
            // the rest of the files are stored on the internal directory of the app
            if (downloadUrl.url.contains("download/zip", ignoreCase = true) ||
                mimeType.contains("html", ignoreCase = true)
            ) {
                // Same split as getStorageDirectory, so launchPDFPreview later looks for the file
                // in the directory it was written to.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "$fileNamePrefix$file")
            } else {
                request.setDestinationInExternalFilesDir(
                    context,
                    Environment.DIRECTORY_DOWNLOADS,
                    "$fileNamePrefix$file",
                )
            }
            // The returned id is discarded; completion is picked up only through downloadReceiver.
            downloadManager.enqueue(request)
        } catch (e: Exception) {
            setLiveDataWrapperException(DSSigningException(e.message))
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator is
     * appended so a sibling such as /a/Download2 does not count as inside /a/Download. A null
     * directory is replaced by an empty path.
     */
    private fun isInsideDirectory(directory: File?, file: File): Boolean {
        val basePath = (directory ?: File("")).canonicalFile.path
        val targetPath = file.canonicalFile.path
        return targetPath == basePath || targetPath.startsWith(basePath + File.separator)
    }

    /**
     * Inspect the downloadUrl to determine whether the file must be stored in an internal directory
     */
    private fun getStorageDirectory(context: Context, downloadUrl: DownloadUrl?): File? {
        // Must stay in step with the destination choice in downloadFile and the Uri choice in
        // launchPDFPreview. getExternalFilesDir can return null, which callers pass straight to
        // File.
        return if (downloadUrl?.url?.contains("download/zip", ignoreCase = true) == true ||
            mimeType.contains("html", ignoreCase = true)
        ) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        } else {
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        }
    }

    /**
     * Ask for permissions to download the file
     */
    @TargetApi(Build.VERSION_CODES.M)
    private fun askPermissions(activity: Activity) {
        // Get the runtime status of the WRITE_EXTERNAL_STORAGE permission
        if (ContextCompat.checkSelfPermission(
                activity.applicationContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The permission is NOT already granted. Ask the permissions
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE,
            )
        } else {
            // The permission has been granted
            downloadUrl?.let { downloadFile(activity.applicationContext, it) }
        }
    }

    /**
     * The host activity must forward its permission result here. Only the first grant result is
     * checked, and a denial or cancellation leaves the state at whatever it was, with no error
     * posted.
     */
    fun onRequestPermissionsResult(context: Context, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE ->
                // If grantResult is empty, then the operation was canceled
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted - download the file
                    downloadUrl?.let { downloadFile(context, it) }
                }
            else -> {}
        }
    }

    /**
     * Reads the DownloadManager row for the id and posts SUCCESS with a Uri, or an ERROR naming
     * the failing step. When no row exists nothing is posted, and an exception without a message
     * is dropped. The cursor is closed in finally on every path.
     */
    private fun launchPDFPreview(context: Context, downloadId: Long) {
        var cursor: Cursor? = null
        try {
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            cursor = manager.query(DownloadManager.Query().setFilterById(downloadId))
            if (cursor.moveToFirst()) {
                val status = "status"
                var statusIndex = cursor.getColumnIndex(status)
                if (statusIndex >= 0) {
                    val downloadStatus = cursor.getInt(statusIndex)
                    if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                        // Get the downloaded file from the local storage
                        val uri = "local_uri"
                        val localFileUriIndex = cursor.getColumnIndex(uri)
                        if (localFileUriIndex >= 0) {
                            val localFileUriString = cursor.getString(localFileUriIndex)

                            if (!TextUtils.isEmpty(localFileUriString)) {
                                // Get the downloaded file name from the file url
                                val splitFileUriString = localFileUriString.split("/")

                                if (splitFileUriString.isNotEmpty()) {
                                    // Example: a local uri ending /Download/Document-Contract.pdf
                                    // yields Document-Contract.pdf, which is resolved again under
                                    // the storage directory.
                                    val downloadedFileName = splitFileUriString[splitFileUriString.size - 1]

                                    // Read the file created by device DownloadManager
                                    val storageLocation = getStorageDirectory(context, downloadUrl)
                                    val file = File(storageLocation, downloadedFileName)

                                    var fileUri: Uri? = null
                                    // Inspect the downloadUrl to determine whether the file must be stored in an internal directory
                                    if (downloadUrl?.url?.contains("download/zip", ignoreCase = true) == true ||
                                        mimeType.contains("html", ignoreCase = true)
                                    ) {
                                        // File that is stored in the public directory
                                        file.apply {
                                            // Files in the public directory get a file-scheme Uri
                                            // directly.
                                            fileUri = Uri.fromFile(this)
                                        }
                                    } else {
                                        // File that is stored in the internal directory of the application
                                        fileUri =
                                            context.let {
                                                // Files in app storage are shared through
                                                // FileProvider, whose authority here is the package
                                                // name plus a fixed suffix and must match a provider
                                                // declared in the manifest. getUriForFile throws for
                                                // files outside its configured paths, and the catch
                                                // turns that into an ERROR.
                                                FileProvider.getUriForFile(
                                                    it,
                                                    it.packageName + ".docusign.fileprovider",
                                                    file,
                                                )
                                            }
                                    }

                                    fileUri?.let {
                                        setLiveDataWrapperSuccessValue(it)
                                    }
                                } else {
                                    setLiveDataWrapperException(DSSigningException("Download local uri components are empty"))
                                }
                            } else {
                                setLiveDataWrapperException(DSSigningException("Download local uri is empty"))
                            }
                        } else {
                            setLiveDataWrapperException(DSSigningException("Download column local uri index not found: $localFileUriIndex"))
                        }
                    } else {
                        // statusIndex is reused for the reason column, so when that column is
                        // missing the message shows -1.
                        statusIndex = cursor.getColumnIndex("reason")
                        if (statusIndex >= 0) {
                            val statusReasonCode = cursor.getInt(statusIndex)
                            setLiveDataWrapperException(DSSigningException("Download not correct, status [$downloadStatus] reason [$statusReasonCode]"))
                        } else {
                            setLiveDataWrapperException(DSSigningException("Download column reason index not found: $statusIndex"))
                        }
                    }
                } else {
                    setLiveDataWrapperException(DSSigningException("Download column status index not found: $statusIndex"))
                }
            }
        } catch (ex: Exception) {
            ex.message?.let { setLiveDataWrapperException(DSSigningException(it)) }
        } finally {
            cursor?.close()
        }
    }

    /**
     * Uses setValue, so every caller must run on the main thread.
     */
    override fun setLiveDataWrapperValue(liveDataWrapper: DSMLiveDataWrapper<Uri?, DSSigningException>) {
        downloadFileLiveDataWrapper.value = liveDataWrapper
    }

    private fun initDownloadFileLiveDataWrapper(): MutableLiveData<DSMLiveDataWrapper<Uri?, DSSigningException>> {
        return MutableLiveData()
    }
}
