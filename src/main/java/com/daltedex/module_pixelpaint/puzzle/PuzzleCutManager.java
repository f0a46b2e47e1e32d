/*
 * Cuts a puzzle picture into square piece images and writes them as numbered PNG files. slice
 * walks indices 0 to pieces² − 1, skips files already on disk, and asks getCutBitmap for each
 * missing piece. getCutBitmap loads the picture once per picture and size, pads it into a scratch
 * canvas, copies one cell through a shape mask, shades it with a cover asset, and hands it to
 * saveBitmapPiece. The loaded source and two scratch bitmaps are reused between calls, so each
 * piece must be saved before the next is cut, and destroy() releases them.
 */
package com.daltedex.module_pixelpaint.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.daltedex.dialer.base.FileUtils;
import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.module_pixelpaint.datacenter.model.ImageModel;
import com.daltedex.module_pixelpaint.framework.imageloader.SourceWrapper;
import com.daltedex.module_pixelpaint.manager.ResManager;
import com.daltedex.module_pixelpaint.util.BitmapUtils;
import com.daltedex.module_pixelpaint.util.FileUtil;
import com.daltedex.module_pixelpaint.util.ValueOf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.concurrent.ExecutionException;

public class PuzzleCutManager {
    private static final String TAG = "PuzzleCutManager";
    private volatile static PuzzleCutManager sInst;
    private PuzzleCutManager(){

    }

    public static synchronized PuzzleCutManager getInst(){
        if (sInst==null){
            synchronized (PuzzleCutManager.class){
                if (sInst==null){
                    sInst = new PuzzleCutManager();
                }
            }
        }
        return sInst;
    }

    /**
     * Scratch bitmaps are held softly so the garbage collector may drop them under memory
     * pressure; the getters below recreate them when that happens.
     */
    private SoftReference<Bitmap> sourceScaleBitmap;
    private SoftReference<Bitmap> pieceScaleBitmap;

    /**
     * The whole picture cropped to allWidth x allHeight, reused for every piece of a model until
     * the key changes or destroy() recycles it.
     */
    Bitmap source = null;
    /** The picture (and size) the cached source was loaded for. */
    private String sourceKey = null;

    /**
     * Returns a square RGB_565 canvas whose side is allHeight plus an overlap margin on each side.
     * A reused bitmap is erased before it is handed out, and it is only recreated when the soft
     * reference was cleared, the bitmap recycled, or a model needs another size.
     */
    private Bitmap getSourceScaleBitmap(ImageModel model){
        int overlap = model.overlap();
        int len = model.allHeight() + overlap*2;
        if (sourceScaleBitmap==null || sourceScaleBitmap.get()==null || sourceScaleBitmap.get().isRecycled()
                || sourceScaleBitmap.get().getWidth()!=len){
            Bitmap source = Bitmap.createBitmap(len, len, Bitmap.Config.RGB_565);
            sourceScaleBitmap = new SoftReference<>(source);
            return source;
        } else {
            Bitmap source = sourceScaleBitmap.get();
            source.eraseColor(Color.TRANSPARENT);
            return source;
        }
    }

    /**
     * Returns the ARGB_8888 square each piece is composed into. The alpha channel is needed for
     * the mask step, and the next call overwrites it.
     */
    private Bitmap getPieceScaleBitmap(int len){
        if (pieceScaleBitmap==null || pieceScaleBitmap.get()==null || pieceScaleBitmap.get().isRecycled()
                || pieceScaleBitmap.get().getWidth()!=len) {
            Bitmap scaled = Bitmap.createBitmap(len, len, Bitmap.Config.ARGB_8888);
            pieceScaleBitmap = new SoftReference<>(scaled);
            return scaled;
        } else {
            Bitmap scaleBitmap = pieceScaleBitmap.get();
            scaleBitmap.eraseColor(Color.TRANSPARENT);
            return scaleBitmap;
        }
    }

    /**
     * Returns true once every piece file exists; for example pieces() 3 means 9 files, 1.png to
     * 9.png. Existing files are skipped, so an interrupted run resumes. A piece that cannot be cut
     * deletes the whole level directory and returns false, so the next call starts again from
     * piece 1.
     */
    public boolean slice(@Nullable Context context, @Nullable ImageModel model){
        if (model == null)
            return false;

        //divide to pieces and save to file
        int len = ValueOf.toInt(Math.pow(model.pieces(), 2));
        for (int i=0; i<len; i++) {
            String name = ValueOf.toString(i + 1) + ".png";

            if (FileUtils.isFileExists(ResManager.getPath(model.realId, model.level) + name)) {
                continue;
            }

            Bitmap bitmap = getCutBitmap(context, model, i);

            if (bitmap!=null) {
                saveBitmapPiece(bitmap, model, name);
            } else {
                FileUtils.deleteDir(new File(ResManager.getPath(model.realId, model.level)));
                return false;
            }
        }

        return true;
    }

    @Nullable
    private Bitmap getCutBitmap(@Nullable Context context, ImageModel model, int i) {
        if (model == null) {
            return null;
        }

        // The source is loaded once per picture and size and kept in a field, so every piece of
        // the same model reuses it; another picture or size loads its own. It stays cached until
        // destroy() recycles it. If an interrupted or failed load leaves it null, this call
        // returns null.
        String path = model.userDefined ?
                SourceWrapper.file(ResManager.getPreview(model.imageId)) : model.imageOrigin;
        // Example: a path P with a 600x600 puzzle gives "P@600x600"; the same picture at another
        // size is another key and reloads.
        String key = path + "@" + model.allWidth() + "x" + model.allHeight();
        if (source == null || source.isRecycled() || !key.equals(sourceKey)) {
            // Clearing first means a failed load leaves source null, not the previous picture, so
            // the next call retries.
            source = null;
            sourceKey = key;
            //load source cropped to the full puzzle size
            try {

                // Glide's get() blocks the calling thread until the centre-cropped bitmap is
                // ready.
                source = Glide.with(BaseUtil.getAppContext())
                    .asBitmap()
                    .load(path)
                    .centerCrop()
                    .into(model.allWidth(), model.allHeight())
                    .get();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (source==null)
            return null;

        int gridLen     = model.pieces();
        int overlap     = model.overlap();
        int sliceSize   = model.singleWidth();
        Bitmap scaleSource = getSourceScaleBitmap(model);
        if (scaleSource==null)
            return null;
        Canvas canvas = new Canvas(scaleSource);
        // The source is inset by overlap on every side, so cells in the outer rows and columns can
        // reach overlap pixels past the picture edge.
        canvas.drawBitmap(source, overlap, overlap, null);

        int xIdx    = i % gridLen;
        int yIdx    = i / gridLen;
        // Neighbouring cells step by sliceSize minus 2*overlap, so adjacent pieces share a strip
        // of pixels. Example: pieces 3, i 5, sliceSize 120 and overlap 10 give xIdx 2, yIdx 1,
        // left 200 and top 100.
        int left    = sliceSize*xIdx    - xIdx*2*overlap;
        int top     = sliceSize*yIdx    - yIdx*2*overlap;

        Bitmap scale = getPieceScaleBitmap(sliceSize);
        Canvas current = new Canvas(scale);

        Paint paint = new Paint();

        int w = sliceSize;

        Bitmap mask = getShapeBitmap(context, gridLen, i, w);
        if (mask == null)
            return null;
        // Drawing the mask first sets the alpha. SRC_IN then keeps source pixels only where the
        // mask is opaque, which gives the piece its outline.
        current.drawBitmap(mask, 0, 0, paint);

        paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_IN) );
        current.drawBitmap(scaleSource, new Rect(left, top, left+sliceSize, top+sliceSize), new Rect(0, 0, sliceSize, sliceSize), paint);

        Bitmap cover = getCoverBitmap(context, gridLen, i, w);
        if (cover != null) {
            // The cover is blended with OVERLAY to shade the cut piece; without a cover the piece
            // stays unshaded.
            paint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.OVERLAY) );
            current.drawBitmap(cover, 0, 0, paint);
        }

        // Mask and cover are loaded for each piece and recycled here. scale is not recycled,
        // because it is the shared scratch bitmap being returned.
        if (cover!=null && !cover.isRecycled())
            cover.recycle();
        if (!mask.isRecycled())
            mask.recycle();

        return scale;
    }

    @Nullable
    private Bitmap getShapeBitmap(@Nullable Context context, int gridLen, int i, int width) {
        // The asset name comes from the grid size and the one-based index: grid 3 with index 0
        // gives puzzle_template_3_1.png, scaled to width x width.
        return BitmapUtils.getAssetsBitmap(context, "puzzle_template/puzzle_template_"+gridLen+"_"+(i+1)+".png", width, width);
    }

    @Nullable
    private Bitmap getCoverBitmap(@Nullable Context context, int gridLen, int i, int width) {
        return BitmapUtils.getAssetsBitmap(context, "puzzle_template/puzzle_template_"+gridLen+"_c_"+(i+1)+".png", width, width);
    }
    private void saveBitmapPiece(Bitmap bitmap, @NonNull ImageModel model, String name) {
        saveBitmapPiece(bitmap, model, name, 0);
    }

    /**
     * The result is checked by the file's existence and non-zero length. A missing or empty file
     * leads to another attempt with times + 1. At times 4, the fifth write, the whole level
     * directory is deleted instead of retrying.
     */
    private void saveBitmapPiece(Bitmap bitmap, @NonNull ImageModel model, String name, int times) {
        String path = ResManager.getPath(model.realId, model.level);
        File file = new File(path);
        if (!file.exists()) {
            FileUtil.makeDirs(path);
        }

        File file1 = new File(path + name);
        try {
            FileOutputStream outputStream = new FileOutputStream(file1);

            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                outputStream.flush();
                outputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (times > 3){
            FileUtils.deleteDir(file);
        } else if (!file1.exists() || file1.length()<=0) {
            // the file looks unsaved, try again
            saveBitmapPiece(bitmap, model, name, times + 1);
        }
    }

    /**
     * Recycles the cached bitmaps but leaves the fields set. The next getCutBitmap sees they are
     * recycled and loads or creates new ones.
     */
    public void destroy() {
        if (source!=null && !source.isRecycled())
            source.recycle();

        if (sourceScaleBitmap!=null && sourceScaleBitmap.get()!=null && !sourceScaleBitmap.get().isRecycled())
            sourceScaleBitmap.get().recycle();

        if (pieceScaleBitmap!=null && pieceScaleBitmap.get()!=null && !pieceScaleBitmap.get().isRecycled())
            pieceScaleBitmap.get().recycle();
    }
}
