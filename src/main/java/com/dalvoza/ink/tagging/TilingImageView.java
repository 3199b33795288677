package com.dalvoza.ink.tagging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvoza.common.DSUtil;
import com.squareup.picasso.Picasso;

import org.apache.commons.io.IOUtils;

import app.envelope.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;

public class TilingImageView extends FrameLayout {

    public static final String TAG = "TilingImageView";

    private TileLoader loadTask;

    /**
     * Image views contained here are all loaded using Picasso and the utilities here are used to keep it
     * loaded with appropriate image data at appropriate sizes relative to the image bounds and visible
     * portion of the image.
     */
    private LinearLayout tileRows;

    /**
     * Imageview that fits the entire source image. It shows a low resolution version of the whole image
     * behind the tiles.
     */
    private ImageView fullImageView;

    /**
     * The source image, as a Uri string.
     */
    private String imageUrl;

    /**
     * To be appended to the url of each picasso load.
     */
    private String envelopeId;

    /**
     * The number of columns should always equal the number of rows.
     */
    private int columnCount;
    private int rowCount;
    private Set<Tile> tiles;

    /**
     * The image view's drawn rect interpreted in image coordinates.
     */
    private Rect imageBounds;

    /**
     * The currently visible portion of the image view in image coordinates.
     */
    private Rect visibleRect;

    /**
     * The maximum expected width and height of a tile based on the display size, used by the TileLoader task.
     * A height of 0 means the height is scaled along with the width.
     */
    private int maxWidth;
    private int maxHeight;

    public TilingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        // fullImageView is added first so it draws behind the tile grid.
        removeAllViews();

        fullImageView = new ImageView(getContext());
        fullImageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        fullImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(fullImageView);

        tileRows = new LinearLayout(getContext());
        tileRows.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        tileRows.setOrientation(LinearLayout.VERTICAL);
        addView(tileRows);
    }

    private void buildTileGrid() {
        tileRows.removeAllViews();

        for (int row = 0; row < rowCount; ++row) {
            LinearLayout rowLayout = new LinearLayout(getContext());
            // Zero height with weight 1 splits the height evenly between rows; columns split width
            // the same way.
            rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    1.0f));

            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            tileRows.addView(rowLayout);

            for (int col = 0; col < columnCount; ++col) {
                ImageView colView = new ImageView(getContext());
                colView.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1.0f
                ));
                rowLayout.addView(colView);
            }
        }
    }

    private void computeTiles() {
        if (tiles == null) {
            tiles = new HashSet<>();
        }

        tiles.clear();

        for (int row = 0; row < rowCount; ++row) {
            for (int col = 0; col < columnCount; ++col) {
                tiles.add(new Tile(col, row, columnCount, rowCount));
            }
        }
    }

    private static int estimateTileMemory(Bitmap.Config config, int imageWidth, int imageHeight, int scalesApplied) {
        // E.g. 2000x1500 ARGB_8888 with scale 2 is 1000 * 750 * 4 = 3,000,000 bytes.
        return (imageWidth / scalesApplied) * (imageHeight / scalesApplied) * bytesPerPixel(config);
    }

    private static int bytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) {
            return 4;
        } else if (config == Bitmap.Config.RGB_565) {
            return 2;
        } else if (config == Bitmap.Config.ARGB_4444) {
            return 2;
        } else if (config == Bitmap.Config.ALPHA_8) {
            return 1;
        }
        // Any other config is counted as one byte per pixel.
        return 1;
    }

    private ImageView findTileView(Tile tile) {
        // Null when the grid has not been built out to this tile's row or column.
        if (tileRows.getChildCount() > tile.row) {
            LinearLayout rowLayout = (LinearLayout) tileRows.getChildAt(tile.row);
            if (rowLayout.getChildCount() > tile.column) {
                return (ImageView) rowLayout.getChildAt(tile.column);
            }
        }
        return null;
    }

    private boolean needsRebuild() {
        // && binds tighter than ||: rebuild when the row count differs, or when rows exist and the
        // first row's column count differs.
        return (tileRows.getChildCount() != rowCount || tileRows.getChildCount() > 0 &&
                ((LinearLayout)tileRows.getChildAt(0)).getChildCount() != columnCount);
    }

    private void loadTile(Tile tile) {
        // Goes into fullImageView, not a grid cell. fit() waits until the view has a size.
        String urlWithAuth = tile.url + "?envelopeId=" + envelopeId;

        Picasso.get()
                .load(urlWithAuth)
                .fit()
                .into(fullImageView);
    }

    private boolean updateTile(Tile tile) {
        /*
        Return value is whether the tile belongs to the current grid and its view was updated, even with empty data.
        In the negative case the tile is from an older grid size.
         */

        if (tile.rowCount != rowCount || tile.columnCount != columnCount) {
            return false;
        }

        ImageView tileView = findTileView(tile);

        if (tileView != null) {
            String urlWithAuth = tile.url + "?envelopeId=" + envelopeId;

            // Only visible tiles with a saved file are loaded; the rest are cleared to free
            // memory.
            if (tile.intersectsVisible(imageBounds, visibleRect) && tile.url != null) {
                Picasso.get()
                        .load(urlWithAuth)
                        .into(tileView);
            }
            else {
                Picasso.get().cancelRequest(tileView);
                tileView.setImageDrawable(null);
                AppLog.logDebug(TAG, "Cleared tile " + tile.row + tile.column);
            }
        }
        else {
            AppLog.logError(TAG, "Somehow our tile image view doesn't exist");
        }

        return true;
    }

    private void updateTiles() {
        if (imageBounds == null || visibleRect == null) {
            return;
        }

        // A rebuild leaves every tile view empty; they fill in as the loader publishes tiles.
        if (needsRebuild()) {
            buildTileGrid();
        }
        else {
            for (Iterator<Tile> iter = tiles.iterator(); iter.hasNext(); ) {
                Tile aTile = iter.next();
                if (!updateTile(aTile)) {
                    iter.remove();
                }
            }
        }
    }

    public void setImage(String url, int imageWidth, int imageHeight, String envelopeId) {
        // A null url always resets. Clearing the rects keeps updateTiles idle until the next
        // setVisibleRect.
        if (url == null || !url.equals(imageUrl)) {
            if (loadTask != null) {
                loadTask.cancel(true);
                loadTask = null;
            }

            imageUrl = url;
            this.envelopeId = envelopeId;
            imageBounds = null;
            visibleRect = null;

            initViews();
            computeTiles();
        }

        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();

        // Grid size is screen widths per image width, passed with 1 and 4 to DSUtil.range, e.g.
        // 3240 / 1080 gives a 3x3 grid.
        int tiles = DSUtil.range(1, imageWidth / metrics.widthPixels, 4);
        // An unchanged count keeps the current tiles and any running loader.
        if (tiles == columnCount) {
            return;
        }

        columnCount = tiles;
        rowCount = tiles;
        computeTiles();

        // maxWidth is the shorter display side; maxHeight 0 lets height follow the width scale.
        maxWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        maxHeight = 0;

        // Cancelled so the next setVisibleRect starts a loader with the new grid's tiles.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    public synchronized void setVisibleRect(Rect imageBounds, Rect visibleRect) {
        this.imageBounds = imageBounds;
        this.visibleRect = visibleRect;

        // The loader starts on the first visible rect, with the tiles current at that moment.
        if (loadTask == null) {
            loadTask = new TileLoader(imageUrl, columnCount, rowCount, tiles);
            loadTask.execute();
        }

        updateTiles();
    }

    /*
    This AsyncTask first creates a low resolution version of the whole image, then works through a queue of
    {@link Tile}s, cutting each one out of the source image, scaling it to the display size and saving it next to
    the source image so that it can be reused.

    The queue is ordered by which tiles are visible/nearby given the last visible rect.
     */
    private class TileLoader extends AsyncTask<Void, Tile, Void> {
        private PriorityBlockingQueue<Tile> queue;
        private final Comparator<Tile> comparator = new Comparator<Tile>() {
            private int distance(Point a, Point b) {
                return (int) Math.sqrt((a.x - b.x) * (a.x - b.x) + (a.y - b.y) * (a.y - b.y));
            }

            @Override
            public int compare(Tile a, Tile b) {
                /*
                Tiles with the current resolution get precedence.
                 */
                if (a.columnCount == columnCount && b.columnCount != columnCount) {
                    return -1;
                }
                else if (a.columnCount != columnCount && b.columnCount == columnCount) {
                    return 1;
                }

                /*
                Tiles that are visible come before tiles that aren't
                 */
                Rect bounds = imageBounds;
                Rect visible = visibleRect;
                if (bounds == null || visible == null) {
                    return 0;
                }
                boolean aVisible = a.intersectsVisible(bounds, visible);
                boolean bVisible = b.intersectsVisible(bounds, visible);

                if (aVisible && !bVisible){
                    return -1;
                }
                else if (bVisible && !aVisible) {
                    return 1;
                }
                else if (aVisible && bVisible) {
                    return 0;
                }

                /*
                Tiles that are closer to the visible rect than others will be prioritized so that users
                don't get white tiles scrolling across their view
                 */
                Rect aBounds = a.boundsIn(bounds);
                Rect bBounds = b.boundsIn(bounds);
                Point aTileCenter = new Point(aBounds.centerX(), aBounds.centerY());
                Point bTileCenter = new Point(bBounds.centerX(), bBounds.centerY());
                Point visibleCenter = new Point(visible.centerX(), visible.centerY());

                int aTileDistance = distance(aTileCenter, visibleCenter);
                int bTileDistance = distance(bTileCenter, visibleCenter);

                return aTileDistance - bTileDistance;
            }
        };
        private final String sourceUrl;
        private boolean started = false;

        TileLoader(String srcUrl, int columnCount, int rowCount, Set<Tile> tiles) {
            sourceUrl = srcUrl;
            queue = new PriorityBlockingQueue<>(columnCount * rowCount, comparator);
            queue.addAll(tiles);
        }

        private File saveScaledTile(String uriString, Tile tile, File outputFile, int maxWidth, int maxHeight) {
            /*
            Decode the full source image.
             */
            Bitmap fullImage = BitmapFactory.decodeFile(Uri.parse(uriString).getPath());

            if (fullImage == null) {
                return outputFile;
            }

            // Integer division drops remainder pixels at the right and bottom edges: a 1000 px
            // wide image in 3 columns gives 333 px tiles at 0, 333 and 666, so the last pixel
            // column is never in a tile.
            Bitmap tileBitmap = Bitmap.createBitmap(
                    fullImage,
                    (fullImage.getWidth() / tile.columnCount) * tile.column,
                    (fullImage.getHeight() / tile.rowCount) * tile.row,
                    fullImage.getWidth() / tile.columnCount,
                    fullImage.getHeight() / tile.rowCount);

            // createBitmap can return the source itself, e.g. a 1x1 grid crops the whole image, so
            // it is recycled only when a new bitmap was made.
            if (tileBitmap != fullImage) {
                fullImage.recycle();
            }

            // The config is read now because tileBitmap is recycled before the memory estimate
            // needs it.
            int configOrdinal = tileBitmap.getConfig().ordinal();

            FileOutputStream fileOut = null;

            /*
            Save the unscaled tile with the correct naming for cache reuse reasons, we'll read back later.
             */
            try {
                fileOut = new FileOutputStream(outputFile);
            }
            catch (FileNotFoundException e) {
            }

            // The crop is written unscaled so it can be re-read below with subsampling, without
            // keeping the decoded crop in memory.
            tileBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
            tileBitmap.recycle();
            IOUtils.closeQuietly(fileOut);

            /*
            Grab the dimensions without reading the image
             */
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(outputFile.getAbsolutePath(), options);
            int image_width = options.outWidth;
            int image_height = options.outHeight;
            // A tile that could not be written or read back has no size: it is not kept.
            if (image_width <= 0 || image_height <= 0) {
                outputFile.delete();
                return outputFile;
            }

            // Clamped so a tile is never scaled up past its own width.
            if (maxWidth > image_width) {
                maxWidth = image_width;
            }

            if (maxHeight > 0 && maxHeight > image_height) {
                maxHeight = image_height;
            }

            // 5% of the maximum heap, shared between all tiles of the grid
            float memoryLimit = 0.05f / (tile.columnCount * tile.rowCount);

            /*
            Decoding can only subsample by powers of two, so keep doubling the subsample size until the width is
            no more than twice the requested width and the estimated memory use is under the cap.
             */
            int subscale = 1;
            int scaledWidth = image_width;
            // Width halves each pass until it is at most twice maxWidth and the estimate fits the
            // cap, e.g. 4000 px with maxWidth 1080 stops at subscale 2 and scaledWidth 2000.
            // Integer division drives the estimate to 0 at worst, which ends the loop.
            while (scaledWidth / 2 > maxWidth ||
                    estimateTileMemory(Bitmap.Config.values()[configOrdinal], image_width, image_height, subscale) >
                            Runtime.getRuntime().maxMemory() * memoryLimit) {
                subscale *= 2;

                if (maxHeight > 0) {
                    image_height /= 2;
                }

                scaledWidth /= 2;
            }

            /*
            Calculate how much to scale the the scaled tile
             */
            float wScale = (float) maxWidth / scaledWidth;
            // With maxHeight 0 the height takes the width factor, which keeps the aspect ratio.
            float hScale = (maxHeight > 0) ? (float) maxHeight / image_height : wScale;

            /*
            Decode the tile we just saved with the subscale worked out above
             */
            options = new BitmapFactory.Options();
            options.inDither = false;
            options.inSampleSize = subscale;
            // inScaled off so screen density does not resize the decode on top of inSampleSize.
            options.inScaled = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            fullImage = BitmapFactory.decodeFile(outputFile.getAbsolutePath(), options);

            Matrix matrix = new Matrix();
            matrix.postScale(wScale, hScale);

            Bitmap scaledTile = Bitmap.createBitmap(fullImage, 0, 0, fullImage.getWidth(), fullImage.getHeight(), matrix, true);
            if (scaledTile != fullImage) {
                fullImage.recycle();
            }

            /*
            Save scaled tile
             */
            try {
                // The scaled tile overwrites the unscaled crop at the same path, leaving one file
                // per cache name.
                fileOut = new FileOutputStream(outputFile);
            }
            catch (FileNotFoundException e) {
            }

            scaledTile.compress(Bitmap.CompressFormat.JPEG, 100, fileOut);
            scaledTile.recycle();
            IOUtils.closeQuietly(fileOut);

            return outputFile;
        }

        private File lowResFile() {
            String path = Uri.parse(sourceUrl).getPath() + "_tiles";
            File dir = new File(path);
            // mkdirs() returns false when the directory already exists, so isDirectory() tells
            // that case from a real failure.
            if (!dir.mkdirs() && !dir.isDirectory()) {
                return null;
            }

            return new File(dir, "low");
        }

        private File tileFile(String uriString, Tile tile) {
            String path = Uri.parse(uriString).getPath() + "_tiles";
            File dir = new File(path);
            if (!dir.mkdirs() && !dir.isDirectory()) {
                return null;
            }

            // The name holds grid size and position, e.g. column 1 row 2 of a 3x3 grid is
            // "3csx3rs_c1_r2", so grids of different sizes never share a file.
            String name = tile.cacheName();
            return new File(dir, name);
        }

        @Override
        protected Void doInBackground(Void... params) {
            /*
            Make an attempt to set up a low resolution version of the image that will be better than nothing.
             */
            Tile wholeTile = new Tile(0, 0, 1, 1);
            File outputFile = lowResFile();

            if (outputFile == null) {
                return null;
            }

            if (!outputFile.exists()) {
                // A 1x1 tile at a quarter of the tile size, e.g. maxWidth 1080 gives 270.
                // maxHeight / 4 stays 0, so height follows width.
                outputFile = saveScaledTile(sourceUrl, wholeTile, outputFile, maxWidth / 4, maxHeight / 4);
            }

            // The whole image is always published first; onProgressUpdate relies on that order to
            // send it to fullImageView.
            wholeTile.url = Uri.fromFile(outputFile).toString();

            publishProgress(wholeTile);

            /*
            Keep working until there is no more work to be done.
             */
            while(!queue.isEmpty()) {
                /*
                Stop once this task has been cancelled.
                 */
                if (isCancelled()) {
                    return null;
                }

                Tile tile = null;
                try {
                    // cancel(true) interrupts the wait; tile stays null and the next loop pass
                    // sees isCancelled().
                    tile = queue.take();
                }
                catch (InterruptedException e) {
                }

                if (tile == null) {
                    continue;
                }

                outputFile = tileFile(sourceUrl, tile);

                if (outputFile == null) {
                    continue;
                }

                if (!outputFile.exists()) {
                    outputFile = saveScaledTile(sourceUrl, tile, outputFile, maxWidth, maxHeight);
                }

                tile.url = Uri.fromFile(outputFile).toString();
                publishProgress(tile);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // AsyncTask does not call this after cancel, so only a finished run gets this last
            // refresh.
            updateTiles();
        }

        @Override
        protected void onProgressUpdate(Tile... tiles) {
            // The first published tile is the low resolution whole image; every later one belongs
            // in the grid.
            if (!started) {
                loadTile(tiles[0]);
                started = true;
            }
            else {
                // Tiles from an older grid size make updateTile return false and are dropped
                // without a view change.
                updateTile(tiles[0]);
            }
        }
    }

    /**
     * Equality and hash ignore url, so a tile matches its grid position before and after its file
     * is made.
     */
    private static class Tile {
        String url;
        int column;
        int row;
        int columnCount;
        int rowCount;

        Tile(int col, int row, int colCount, int rowCount) {
            column = col;
            this.row = row;
            columnCount = colCount;
            this.rowCount = rowCount;
        }

        /**
         * Bounds start at 0,0 whatever imageBounds' left and top are, so visibleRect must use the
         * same origin. Height 1000 in 3 rows puts row 2 at 666 to 999.
         */
        Rect boundsIn(Rect imageBounds) {
            int tileHeight = imageBounds.height() / rowCount;
            int tileTop = row * tileHeight;

            int tileWidth = imageBounds.width() / columnCount;
            int tileLeft = column * tileWidth;

            return new Rect(tileLeft, tileTop, tileLeft + tileWidth, tileTop + tileHeight);
        }

        boolean intersectsVisible(Rect imageBounds, Rect visibleRect) {
            return Rect.intersects(visibleRect, boundsIn(imageBounds));
        }

        String cacheName() {
            return String.format("%dcsx%drs_c%d_r%d", columnCount, rowCount, column, row);
        }

        @Override
        public boolean equals(Object obj) {
            boolean equal = false;

            if (obj != null && obj instanceof Tile) {
                Tile other = (Tile) obj;
                if (other.rowCount == rowCount &&
                        other.columnCount == columnCount &&
                        other.row == row &&
                        other.column == column) {
                    equal = true;
                }
            }

            return equal;
        }

        @Override
        public int hashCode() {
            return Objects.hash(column, row, columnCount, rowCount);
        }
    }
}
