/*
 * Shows one page image as a full-size backdrop with a grid of sharper tile views stacked over it.
 * setImage resets state when the image changes and picks the grid size. setVisibleRect stores the
 * page and viewport rectangles, starts a GenerateTilesTask if none is running, and refreshes the
 * tile views. The task first publishes the whole image for the backdrop, then takes tiles from a
 * priority queue, caches each as a cropped and downsampled PNG next to the source, and publishes
 * it. Tiles that meet the viewport are loaded with Glide, and the rest are cleared and their
 * bitmaps recycled.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.utils.Utils
import com.dalvoza.androidsdk.pdf.ui.GlideApp
import com.dalvoza.androidsdk.pdf.ui.common.CoroutinesAsyncTask

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Objects
import java.util.concurrent.PriorityBlockingQueue
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Holds two children: a full-size backdrop ImageView and a vertical LinearLayout of tile rows
 * drawn over it.
 */
class TilingPageImageView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private val logTag = "TilingPageImageView"

    /**
     * One cell of a columns-by-rows grid. Equality and hash use only the four grid numbers, not
     * uri, so a tile whose uri the task has set still matches its entry in the tiles set.
     */
    private class Tile(val column: Int, val row: Int, val columns: Int, val rows: Int) {
        /**
         * Set by the task to the cached file's URI once the tile's PNG exists. While it is null,
         * showOrHideTile will not load the tile.
         */
        var uri: String? = null

        /**
         * Splits the rectangle into equal cells, treating a zero count as 1. A null rectangle
         * gives an empty rect. For example, a 1000x2000 rect in a 2x2 grid gives tile column 1,
         * row 1 the Rect(500, 1000, 1000, 2000).
         */
        fun getRect(completeRect: Rect?): Rect {
            val rows = if (rows > 0) rows else 1
            val imageHeight = (completeRect?.height() ?: 0) / rows
            val top = row * imageHeight
            val columns = if (columns > 0) columns else 1
            val imageWidth =  (completeRect?.width() ?: 0) / columns
            val left = column * imageWidth
            return Rect(left, top, left + imageWidth, top + imageHeight)
        }

        fun isVisible(totalRect: Rect, visibleRect: Rect): Boolean {
            return Rect.intersects(visibleRect, getRect(totalRect))
        }

        /**
         * Names the cached PNG by grid size and position, so two grid sizes never share a file.
         * For example, 2 columns, 2 rows, column 1, row 0 gives "2csx2rs_c1_r0.png".
         */
        fun key(): String {
            return String.format("%dcsx%drs_c%d_r%d.png", columns, rows, column, row)
        }

        override fun hashCode(): Int {
            return Objects.hash(column, row, columns, rows)
        }

        override fun equals(other: Any?): Boolean {
            var result = false
            if (other != null && other is Tile) {
                if (other.rows == rows && other.columns == columns && other.row == row &&
                    other.column == column) {
                    result = true
                }
            }

            return result
        }
    }

    /**
     * Runs tile generation off the main thread and delivers each finished tile to the view through
     * onProgressUpdate. The cols and rows arguments only size the queue.
     */
    private inner class GenerateTilesTask(uri: String, cols: Int, rows: Int, alreadyGeneratedTiles: Set<Tile>?) :
        CoroutinesAsyncTask<Void, Tile, Void?>(logTag) {
        private val baseUri: String

        /**
         * Reads the view's current totalColumns, totalRect and visibleRect on every comparison,
         * not values captured when the task was created.
         */
        private val tilePriorityComparator: Comparator<Tile> = object : Comparator<Tile>{
            private fun distance(first: Point, second: Point): Int {
                return sqrt(
                    ((first.x - second.x) * (first.x - second.x)
                            + (first.y - second.y) * (first.y - second.y)).toDouble()
                ).toInt()
            }

            // Tiles of the current grid size come first. Next come tiles that meet the viewport.
            // Hidden tiles are ordered by their distance from the viewport centre. Without both
            // rects, all tiles compare equal.
            override fun compare(lhs: Tile, rhs: Tile): Int {
                if (lhs.columns == totalColumns && rhs.columns != totalColumns) {
                    return -1
                }

                if (lhs.columns != totalColumns && rhs.columns == totalColumns) {
                    return 1
                }

                totalRect?.let { totalRectSafe ->
                    visibleRect?.let { visibleRectSafe ->
                        val lhsVisible = lhs.isVisible(totalRectSafe, visibleRectSafe)
                        val rhsVisible = rhs.isVisible(totalRectSafe, visibleRectSafe)
                        if (lhsVisible && !rhsVisible) {
                            return -1
                        } else if (rhsVisible && !lhsVisible) {
                            return 1
                        }
                        // For example, hidden tiles whose centres are 300 and 800 px from the
                        // viewport centre give 300 - 800 = -500, so the nearer one is taken first.
                        if (!lhsVisible && !rhsVisible) {
                            val lhsRect = lhs.getRect(totalRectSafe)
                            val rhsRect = rhs.getRect(totalRectSafe)
                            val lhsCenter = Point(lhsRect.centerX(), lhsRect.centerY())
                            val rhsCenter = Point(rhsRect.centerX(), rhsRect.centerY())
                            val visibleRectCenter = Point(visibleRectSafe.centerX(), visibleRectSafe.centerY())
                            val lhsDist = distance(lhsCenter, visibleRectCenter)
                            val rhsDist = distance(rhsCenter, visibleRectCenter)
                            return lhsDist - rhsDist
                        }
                    } ?: return 0
                } ?: return 0

                // Reached when both tiles are visible; their order is left to the queue.
                return 0
            }
        }

        /**
         * Makes sure only the first published tile, the whole image, goes to the backdrop view.
         */
        private var imagePublished = false
        /**
         * The capacity is only the starting size, because PriorityBlockingQueue grows as needed.
         */
        private val tileQueue = PriorityBlockingQueue<Tile>(cols * rows, tilePriorityComparator)

        init {
            this.baseUri = uri
            if (!alreadyGeneratedTiles.isNullOrEmpty()) {
                // The queue holds the same Tile objects as the view's tiles set, so setting uri
                // here is seen later by updateAllTiles.
                tileQueue.addAll(alreadyGeneratedTiles)
            }
        }

        /**
         * Tiles go into a folder named after the source file's path plus "_tiles". Returns null
         * when that folder can be neither created nor found.
         */
        private fun getTileFile(uri: String, tile: Tile): File? {
            val gridFolder = File("${Uri.parse(uri).path}_tiles")
            if (!gridFolder.mkdirs() && !gridFolder.isDirectory) {
                return null
            }

            return File(gridFolder, tile.key())
        }

        private fun getLowQualityFile(): File? {
            val gridFolder = File("${Uri.parse(baseUri).path}_tiles")
            if (!gridFolder.mkdirs() && !gridFolder.isDirectory) {
                return null
            }

            return File(gridFolder, "low")
        }

        private fun generateTileAt(
            uri: String,
            tile: Tile,
            desiredFile: File?,
            maxWidth: Int,
            maxHeight: Int
        ): File? {
            // Decodes the whole source for every tile. If decoding fails, desiredFile is returned
            // unchanged.
            val source = BitmapFactory.decodeFile(Uri.parse(uri).path) ?: return desiredFile

            var tileRows = tile.rows
            var tileCols = tile.columns
            tileRows = if (tileRows != 0) tileRows else 1
            tileCols = if (tileCols != 0) tileCols else 1
            // For example, a 3000x4000 source in a 2x2 grid gives tile (1, 0) a 1500x2000 crop
            // starting at left 1500, top 0.
            val tileWidth = source.width / tileCols
            val tileHeight = source.height / tileRows
            val left = tileWidth * tile.column
            val top = tileHeight * tile.row
            val result = Bitmap.createBitmap(source, left, top, tileWidth, tileHeight)
            // Keeps the crop's config as an ordinal for the memory estimate below, falling back to
            // ordinal 1 when config is null.
            val configOrdinal = result.config?.ordinal ?: 1
            // createBitmap may return the source itself, and recycling it then would destroy the
            // crop.
            if (result != source) {
                source.recycle()
            }

            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(desiredFile)
                val written = result.compress(
                    Bitmap.CompressFormat.PNG,
                    100,
                    fos
                )
                fos.close()
                // A failed compress goes to the catch below, which deletes the partial file and
                // returns null.
                if (!written) throw IOException("Tile not written")
            } catch (e2: Exception) {
                fos?.close()
                result.recycle()
                desiredFile?.delete()
                return null
            } catch (e3: Throwable) {
                fos?.close()
                throw e3
            }

            result.recycle()
            val outDimensions = BitmapFactory.Options()
            outDimensions.inJustDecodeBounds = true
            // Reads only the size of the written PNG, so the full-size crop is not decoded again
            // to measure it.
            BitmapFactory.decodeFile(desiredFile!!.absolutePath, outDimensions)
            val sourceWidth = outDimensions.outWidth
            var sourceHeight = outDimensions.outHeight
            if (sourceWidth <= 0 || sourceHeight <= 0) {
                desiredFile.delete()
                return null
            }
            // The target width is capped at the crop width, so the tile is never scaled up.
            var width = maxWidth
            if (width > sourceWidth) width = sourceWidth

            // A height of 0 means no height limit. setImage always sets targetHeight to 0.
            var height = maxHeight
            if (height > 0 && height > sourceHeight) height = sourceHeight

            // Downsample until the tile fits the target width and the memory budget
            val memoryLimit: Float = Runtime.getRuntime().maxMemory() *
                    (0.05f / (tile.columns * tile.rows))
            // For example, a 4000 px wide crop with a target of 1080: 2000 > 1080 doubles
            // inSampleSize to 2, then 1000 > 1080 fails, so the loop stops if the memory estimate
            // also fits. The memory budget is 5% of the heap divided among all tiles.
            var inSampleSize = 1
            var sampledWidth = sourceWidth
            while (sampledWidth / 2 > width || getByteCountForBitmap(
                    Bitmap.Config.entries[configOrdinal], sourceWidth,
                    sourceHeight, inSampleSize
                ) > memoryLimit
            ) {
                inSampleSize *= 2
                sampledWidth /= 2
                if (height > 0) {
                    sourceHeight /= 2
                }
            }

            // scale maps the sampled width onto the target. For example, a 1600 px wide crop with
            // a target of 1080 keeps inSampleSize 1 and gets scale 0.675. With no height limit,
            // heightScale equals scale, so the aspect ratio is kept.
            var scale = width.toFloat() / sampledWidth
            var heightScale: Float = scale
            if (height > 0) {
                heightScale = height.toFloat() / sourceHeight
            }

            val options = BitmapFactory.Options()
            options.inDither = false
            options.inSampleSize = inSampleSize
            options.inScaled = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            // If the re-decode fails, the unscaled crop stays on disk and is still returned.
            val fileBitmap = BitmapFactory.decodeFile(desiredFile.absolutePath, options) ?: return desiredFile
            val matrix = Matrix()
            matrix.postScale(scale, heightScale)
            val output = Bitmap.createBitmap(fileBitmap, 0, 0, fileBitmap.width, fileBitmap.height, matrix, true)
            if (output != fileBitmap) {
                fileBitmap.recycle()
            }

            // Errors from this second write are swallowed, and the file is returned either way.
            try {
                fos = FileOutputStream(desiredFile)
                output.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.close()
            } catch (e: Exception) {
                fos?.close()
            } catch (throwable: Throwable) {
                fos?.close()
                throw throwable
            }

            output.recycle()
            return desiredFile
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // Publishes the whole source image first. onProgressUpdate sends it to the backdrop so
            // something shows before any tile is ready.
            publishProgress(Tile(0, 0, 1, 1).also { it.uri = baseUri } )
            while (true) {
                // This check comes before take(), which would otherwise block forever on an empty
                // queue.
                if (tileQueue.isEmpty()) {
                    return null
                }

                if (isCancelled) {
                    return null
                }

                val nextTile: Tile? = try {
                    tileQueue.take()
                } catch (e: InterruptedException) {
                    // An interrupt, as from cancel(true), yields null. The loop then checks
                    // isCancelled and ends.
                    null
                }

                nextTile?.let {
                    var nextTileFile = getTileFile(baseUri, it)
                    // A cached PNG is reused, and only a missing file is generated. A tile whose
                    // generation fails is skipped without being published.
                    if (nextTileFile == null || !nextTileFile.exists()) {
                        nextTileFile = generateTileAt(baseUri, it, nextTileFile, targetWidth, targetHeight)
                    }

                    nextTileFile?.let {
                        nextTile.uri = Uri.fromFile(nextTileFile).toString()
                        publishProgress(nextTile)
                    }
                }
            }
        }

        /**
         * Runs on the main thread, per the AsyncTask-style contract, so view updates happen here.
         */
        override fun onProgressUpdate(vararg values: Tile?) {
            if (values.isNotEmpty()) {
                val thisTile = values[0]
                thisTile?.let {
                    if (!imagePublished) {
                        showPageImageTile(it)
                        imagePublished = true
                        return
                    }
                    showOrHideTile(it)
                }
            }
        }

        /**
         * Gives every tile one final show-or-hide pass against the latest rectangles.
         */
        override fun onPostExecute(unused: Void?) {
            updateAllTiles()
        }
    }

    private var pageImageView: ImageView? = null
    private var tileLayout: LinearLayout? = null

    private fun createRootViews() {
        removeAllViews()

        // Main image view
        pageImageView = ImageView(context).also {
            it.layoutParams = LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
            // FIT_XY stretches the backdrop to the view's bounds, matching the full-size tile grid
            // laid over it.
            it.scaleType = ImageView.ScaleType.FIT_XY
            addView(it)
        }


        // Tiling partitions go on top of the main image view here
        tileLayout = LinearLayout(context).also {
            it.layoutParams = LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT)
            it.orientation = LinearLayout.VERTICAL
            addView(it)
        }
    }

    /**
     * Zero size with weight 1 gives rows equal heights and cells equal widths, matching
     * Tile.getRect's even split.
     */
    private fun createRowsAndColumns() {
        tileLayout?.removeAllViews()
        for (r in 0..<totalRows) {
            val row = LinearLayout(context).also {
                it.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1f
                )
                it.orientation = LinearLayout.HORIZONTAL
            }

            for (c in 0..<totalColumns) {
                val imageView = ImageView(context)
                imageView.layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                row.addView(imageView)
            }

            tileLayout?.addView(row)
        }
    }

    private fun createTiles() {
        tiles.clear()
        for (row in 0..<totalRows) {
            for (col in 0..<totalColumns) {
                tiles.add(Tile(col, row, totalColumns, totalRows))
            }
        }
    }

    /**
     * Returns null when the layout has fewer rows or columns than the tile's position, as happens
     * after a grid change before the views are rebuilt.
     */
    private fun getImageViewForTile(tile: Tile): ImageView? {
        var result: ImageView? = null

        tileLayout?.let {
            if (it.childCount > tile.row) {
                val row = it.getChildAt(tile.row) as LinearLayout
                if (row.childCount > tile.column) {
                    result = row.getChildAt(tile.column) as ImageView
                }
            }
        }

        return result
    }

    /**
     * Only the first row's child count is checked, so the grid counts as valid when the row count
     * and the first row's width match.
     */
    private fun rowOrColumnViewInvalid(): Boolean {
        val layout = tileLayout
        return layout == null || layout.childCount != totalRows ||
                (layout.childCount > 0 &&
                        (layout.getChildAt(0) as LinearLayout).childCount != totalColumns)
    }

    /**
     * Returns false when the tile should be dropped from the set, and true otherwise. Nothing is
     * shown or cleared while either rect is null.
     */
    private fun showOrHideTile(tile: Tile): Boolean {

        // Tiles from a previous grid size return false so that updateAllTiles()
        // removes them from the set
        if (tile.rows != totalRows || tile.columns != totalColumns) {
            return false
        }

        val view = getImageViewForTile(tile)

        // The tile is kept, because the views may be rebuilt later.
        if (view == null) {
            DSMLog.e(logTag, "Somehow our tile image view doesn't exist")
            return true
        }

        totalRect?.let { totalRectSafe ->
            visibleRect?.let { visibleRectSafe ->
                val contextSafe = context ?: return false
                // Glide must not be started with a destroyed or finishing Activity.
                if (contextSafe is Activity && (contextSafe.isDestroyed || contextSafe.isFinishing)) {
                    return false
                }
                // Only visible tiles whose PNG exists are loaded. Others are cleared and their
                // bitmaps recycled to free memory.
                if (tile.isVisible(totalRectSafe, visibleRectSafe) && tile.uri != null) {
                    view.context?.let {
                        GlideApp
                            .with(context).load(tile.uri).into(view)
                    }
                } else {
                    context?.let { context ->
                        GlideApp
                            .with(context).clear(view)
                        (view.drawable as? BitmapDrawable)?.bitmap?.let { thisBitmap ->
                            if (!thisBitmap.isRecycled) {
                                thisBitmap.recycle()
                            }
                        }

                        view.setImageDrawable(null)
                        DSMLog.d(logTag, "Cleared tile ${tile.row}${tile.column}")
                    }
                }
            }
        }

        return true
    }

    /**
     * Does nothing until both rects are known. A pass that rebuilds the grid views updates no
     * tiles, so tiles show on the next call.
     */
    private fun updateAllTiles() {
        // Create rows and columns if invalid & present
        if (!(totalRect == null || visibleRect == null)) {
            if (rowOrColumnViewInvalid()) {
                createRowsAndColumns()
            }

            // Otherwise update the tiles
            else {
                val iterator = tiles.iterator()
                while (iterator.hasNext()) {
                    val tile = iterator.next()
                    // Removal goes through the iterator so the set can be changed during
                    // iteration.
                    if (!showOrHideTile(tile)) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    /**
     * The full page size and the currently visible part. Both are set only through setVisibleRect
     * and cleared when the image changes.
     */
    private var totalRect: Rect? = null
    private var visibleRect: Rect? = null

    internal var totalColumns = 0
    internal var totalRows = 0

    /**
     * The size each tile is scaled to. A height of 0 means no height limit.
     */
    private var targetWidth = 0
    private var targetHeight = 0

    private var imageUri: String? = null
    /**
     * The current grid's tiles, shared by reference with the running task's queue.
     */
    private val tiles: MutableSet<Tile> = HashSet()

    // Async tasks
    private var generateTilesTask: GenerateTilesTask? = null

    /**
     * Releases the backdrop and every tile view, recycling their bitmaps, and cancels the
     * generation task. Tile files on disk are kept.
     */
    fun clearViews() {
        pageImageView?.let { pageImageViewSafe ->
            GlideApp
                .with(context).clear(pageImageViewSafe)
            (pageImageViewSafe.drawable as? BitmapDrawable)?.bitmap?.let { thisBitmap ->
                if (!thisBitmap.isRecycled) {
                    thisBitmap.recycle()
                }
            }
            pageImageViewSafe.setImageDrawable(null)
        }

        generateTilesTask?.cancel(true)
        generateTilesTask = null

        val tilesIterator = tiles.iterator()
        while (tilesIterator.hasNext()) {
            val tile = tilesIterator.next()
            getImageViewForTile(tile)?.let { imgViewForTileSafe ->
                GlideApp
                    .with(context).clear(imgViewForTileSafe)
                (imgViewForTileSafe.drawable as? BitmapDrawable)?.bitmap?.let { thisBitmap ->
                    if (!thisBitmap.isRecycled) {
                        thisBitmap.recycle()
                    }
                }

                imgViewForTileSafe.setImageDrawable(null)
            }
        }
    }

    /**
     * Must run before setVisibleRect. setVisibleRect only starts a task when imageUri is set and
     * relies on the grid size computed here.
     */
    fun setImage(uri: String?, width: Int, height: Int) {
        // A null uri always counts as a new image, so a repeat null call resets the views again.
        if (uri == null || uri != imageUri) {
            generateTilesTask?.cancel(true)
            generateTilesTask = null

            // This is a new image
            imageUri = uri

            // Reset total rect and visible rect
            totalRect = null
            visibleRect = null

            createRootViews()
            createTiles()
        }

        // Do math for how many columns we need based on the device metrics
        val density = context.resources.displayMetrics
        val totalSteps = 4
        // Passes the image width in whole screen widths, so a 3240 px image on a 1080 px screen
        // passes 3. The same count is used for both rows and columns.
        val columnsAndRows = Utils()
            .getMinWithinRange(1, width / density.widthPixels, totalSteps)

        // The grid is rebuilt only when the count changes. A changed count replaces the tiles, and
        // the stale grid views are rebuilt later by updateAllTiles.
        if (columnsAndRows != totalColumns) {
            totalColumns = columnsAndRows
            totalRows = columnsAndRows

            // Tiles are scaled to the shorter side of the screen
            targetWidth = min(density.widthPixels, density.heightPixels)
            targetHeight = 0

            createTiles()

            // The running task used the old grid; a new one starts on the next setVisibleRect
            generateTilesTask?.cancel(true)
            generateTilesTask = null
        }
    }

    /**
     * Synchronized so that two calls cannot both see a null task and start two tasks.
     */
    @Synchronized
    fun setVisibleRect(totalRect: Rect?, visibleRect: Rect?) {
        this.totalRect = totalRect
        this.visibleRect = visibleRect

        // A new task is started only after setImage cancelled the last one or the grid size
        // changed. Otherwise the running task keeps its queue.
        if (generateTilesTask == null && imageUri != null) {
            generateTilesTask = GenerateTilesTask(imageUri!!, totalColumns, totalRows, tiles)
            generateTilesTask!!.execute()
        }

        updateAllTiles()
    }

    /**
     * dontAnimate avoids a crossfade when the backdrop image first appears.
     */
    private fun showPageImageTile(tile: Tile) {
        pageImageView?.let {
            GlideApp
                .with(context).load(tile.uri).dontAnimate().into(it)
        }
    }

    companion object {
        val TAG: String = TilingPageImageView::class.java.simpleName

        // Get byte count for bitmap
        private fun getByteCountForBitmap(config: Bitmap.Config, width: Int, height: Int, inSampleSize: Int): Int {
            val bytesPerPixel: Int = getBytesPerPixel(config)
            val sw = width / inSampleSize
            val sh = height / inSampleSize
            return sw * sh * bytesPerPixel
        }

        /**
         * Any config not listed counts as 1 byte per pixel.
         */
        private fun getBytesPerPixel(config: Bitmap.Config): Int {
            return when (config) {
                Bitmap.Config.ARGB_8888 -> 4 // RGBA = 4 bytes per pixel:
                Bitmap.Config.RGB_565 -> 2 // RGB = 2 bytes per pixel:
                Bitmap.Config.ARGB_4444 -> 2 // RGBA = 2 bytes per pixel
                else -> 1 // Alpha = 1 byte per pixel:
            }
        }
    }
}
