/*
 * Builds white watermark strips for Android bitmaps and either attaches one under an existing
 * image or returns one as a standalone export banner. Layout objects (WatermarkInfo,
 * PhotoExportWatermarkInfo) hold pixel rectangles and text sizes. The drawing methods read those
 * objects and also write into them, growing zero-width anchor rectangles to fit the text they
 * measure, so each layout object serves one drawing. Every strip is drawn first on a half-width
 * canvas and then copied into both halves of a full-width bitmap. Text comes from the share PIN
 * and password, a validity label resolved from a duration in seconds, the current or name-derived
 * time, and EXIF exposure data.
 */
package com.sydalix.qoocam.model.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import com.sydalix.qoocam.R;
import com.sydalix.qoocam.model.Util;
import com.sydalix.qoocam.model.media.manage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class WatermarkUtil {
    /**
     * Maps a duration in seconds, passed as text, to a localized share-period label. Only the
     * exact values 3600, 86400, 604800 and 2592000 have labels. Any other number yields an empty
     * string, and so does text that fails to parse, because time then stays 0.
     */
    public static String getDurationText(String duration) {
        int time = 0;
        try {
            time = Integer.parseInt(duration);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Resources resources = Util.getContext().getResources();
        if (time == 3600) {
            return resources.getString(R.string.album_label_share_one_hour);
        } else if (time == 86400) {
            return resources.getString(R.string.album_label_share_one_day);
        } else if (time == 604800) {
            return resources.getString(R.string.album_label_share_seven_day);
        } else if (time == 2592000) {
            return resources.getString(R.string.album_label_share_one_month);
        }

        return "";
    }

    /**
     * Returns a new bitmap with the watermark strip appended below the source image. The result is
     * as wide as the source and taller by the strip height: 640 for photos and 307 for video. Both
     * the source and the strip are recycled here, so the caller must not use the passed bitmap
     * afterwards.
     */
    public static Bitmap addWatermarkForBitmap(Bitmap bitmap, String pin, String password, String duration, boolean isVideo) {
        WatermarkInfo watermarkInfo = isVideo ? getVideoWatermarkInfo(bitmap) : getPhotoWatermarkInfo(bitmap);
        Bitmap waterBitmap = getEgoWatermark(watermarkInfo, pin, password, getDurationText(duration));

        // The strip is exactly as wide as the source, because getEgoWatermark sizes it from
        // info.srcWidth, which is the source width.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + waterBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF outRect;
        outRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, srcRect, outRect, paint);

        // The strip starts at the source's bottom edge. For example, a 3000-tall photo gets its
        // strip from y 3000 to 3640.
        int offset = bitmap.getHeight();
        srcRect = new Rect(0, 0, waterBitmap.getWidth(), waterBitmap.getHeight());
        outRect = new RectF(0, offset, waterBitmap.getWidth(), offset + waterBitmap.getHeight());
        canvas.drawBitmap(waterBitmap, srcRect, outRect, paint);

        // Recycling comes only after both draws, since the canvas reads the pixels while drawing.
        bitmap.recycle();
        waterBitmap.recycle();

        return newBitmap;
    }

    /**
     * Holds the share-watermark layout in pixels of the half-width strip canvas, which is
     * srcWidth/2 wide and outHeight tall. Rectangles built with zero width, or empty, are anchors
     * or placeholders that getEgoWatermark grows or fills as it draws. An instance is therefore
     * good for one drawing only.
     */
    public static class WatermarkInfo {
        public int srcWidth;
        public int srcHeight;
        public int outHeight;

        public RectF egoRect;

        public RectF lineRect;

        public RectF logoRect;

        public float pinTextSize;
        /**
         * pinBgRadius serves as both the corner radius and the shadow blur of each PIN box.
         * pinBgWidth is the width of one box and pinBgOffset is the gap between neighbouring
         * boxes.
         */
        public float pinBgRadius;
        public float pinBgWidth;
        public float pinBgHeight;
        public float pinBgOffset;
        public RectF pinBgRect;

        public float dateTextSize;
        public RectF dateRect;

        public float termValidityTextSize;
        public RectF termValidityRect;

        /**
         * The lock's left edge is lockOffset past the measured validity text, and its top is fixed
         * at lockTop.
         */
        public float lockOffset;
        public float lockTop;
        public float lockWidth;
        public float lockHeight;
        public RectF lockRect;

        /**
         * The password background starts passwordBgOffset past the lock's right edge, at the fixed
         * top passwordBgTop.
         */
        public float passwordBgRadius;
        public float passwordBgTop;
        public float passwordBgOffset;
        public float passwordBgWidth;
        public float passwordBgHeight;
        public RectF passwordBgRect;

        /**
         * passwordOffset insets the first character from the background's left and top edges.
         * passwordWidth is the step per character and passwordHeight is the height of each
         * character cell.
         */
        public float passwordOffset;
        public float passwordWidth;
        public float passwordHeight;
        public RectF passwordRect;

        public WatermarkInfo(Bitmap bitmap, int outHeight) {
            this.srcWidth = bitmap.getWidth();
            this.srcHeight = bitmap.getHeight();
            this.outHeight = outHeight;
        }
    }

    /**
     * Builds the photo layout with a 640-pixel strip height. Only the first element's left edge
     * scales with the image width; the other values are fixed pixel figures. Each following
     * element's left edge is chained from the right edge of the one before it.
     */
    private static WatermarkInfo getPhotoWatermarkInfo(Bitmap bitmap) {
        WatermarkInfo info = new WatermarkInfo(bitmap, 640);

        float temp = bitmap.getWidth() / 2.0f;

        // For example, a 4000-wide photo gives a 2000-wide strip, so the ego icon's left edge is
        // at about 157.9.
        float offset = temp * 0.0789475f;

        info.egoRect = new RectF(offset,
                188.63f,
                offset + 342,
                451.63f);

        // Chaining from that 157.9 start, the ego icon ends at 499.9 and the line starts at
        // 578.95.
        offset = info.egoRect.right + 79.05f;

        info.lineRect = new RectF(offset,
                68f * 2f,
                offset + (32.9f / 2.5f),
                504.42f);

        offset = info.lineRect.right + 65.79f;

        info.logoRect = new RectF(offset,
                68f * 2f,
                offset + (2105f / 2.5f),
                294f);

        info.pinTextSize = 105.26f;
        info.pinBgRadius = 26.32f;
        info.pinBgWidth = 157.89f;
        info.pinBgHeight = 184.21f;
        info.pinBgOffset = 78.95f;
        // The PIN anchor shares the logo's left edge but lies below it. Its zero width lets the
        // first box start exactly at this x.
        offset = info.lineRect.right + 65.79f;
        info.pinBgRect = new RectF(offset,
                320.21f,
                offset,
                320.21f + info.pinBgHeight);

        info.dateTextSize = 105.26f;
        offset = info.logoRect.right + 105.37f;
        // The date and validity anchors have zero width and height. getEgoWatermark sizes them
        // from the measured text.
        info.dateRect = new RectF(offset,
                162.32f,
                offset,
                162.32f);

        info.termValidityTextSize = 105.26f;
        offset = info.logoRect.right + 105.37f;
        info.termValidityRect = new RectF(offset,
                346.53f,
                offset,
                346.53f);

        info.lockOffset = 105.26f;
        info.lockTop = 346.53f;
        info.lockWidth = 70.18f;
        info.lockHeight = 105.26f;
        // The lock and password rects stay empty here and are set during drawing only when a
        // password is given.
        info.lockRect = new RectF();

        info.passwordBgRadius = 26.32f;
        info.passwordBgTop = 320.21f;
        info.passwordBgOffset = 35.09f;
        info.passwordBgWidth = 473.68f;
        info.passwordBgHeight = 184.21f;
        info.passwordBgRect = new RectF();

        info.passwordOffset = 26.32f;
        info.passwordWidth = 105.26f;
        info.passwordHeight = 131.58f;
        info.passwordRect = new RectF();
        return info;
    }

    /**
     * Builds the video layout, which has the same structure as the photo layout at a smaller
     * scale, with a 307-pixel strip height.
     */
    private static WatermarkInfo getVideoWatermarkInfo(Bitmap bitmap) {
        WatermarkInfo info = new WatermarkInfo(bitmap, 307);

        float temp = bitmap.getWidth() / 2.0f;

        float offset = temp * 0.07894792f;

        info.egoRect = new RectF(offset,
                90.54f,
                offset + 164.16f,
                216.78f);

        offset = info.egoRect.right + 37.94f;

        info.lineRect = new RectF(offset,
                32.64f * 2,
                offset + (15.8f / 2.5f),
                242.12f);

        offset = info.lineRect.right + 31.58f;

        info.logoRect = new RectF(offset,
                32.64f * 2,
                offset + 404.16f,
                141.12f);

        info.pinTextSize = 50.53f;
        info.pinBgRadius = 12.63f;
        info.pinBgWidth = 75.79f;
        info.pinBgHeight = 88.42f;
        info.pinBgOffset = 37.9f;
        offset = info.lineRect.right + 31.58f;
        info.pinBgRect = new RectF(offset,
                153.7f,
                offset,
                153.7f + info.pinBgHeight);

        info.dateTextSize = 50.53f;
        // The gap after the logo works out to 126.45 / 2.5 = 50.58.
        offset = info.logoRect.right + (126.45f / 2.5f);
        info.dateRect = new RectF(offset,
                77.91f,
                offset,
                77.91f);

        info.termValidityTextSize = 50.53f;
        offset = info.logoRect.right + (126.45f / 2.5f);
        info.termValidityRect = new RectF(offset,
                166.33f,
                offset,
                166.33f);

        info.lockOffset = 50.53f;
        info.lockTop = 166.33f;
        info.lockWidth = 33.68f;
        info.lockHeight = 50.53f;
        info.lockRect = new RectF();

        info.passwordBgRadius = 12.63f;
        info.passwordBgTop = 153.7f;
        info.passwordBgOffset = 16.84f;
        info.passwordBgWidth = 227.37f;
        info.passwordBgHeight = 88.42f;
        info.passwordBgRect = new RectF();

        info.passwordOffset = 12.63f;
        info.passwordWidth = 50.53f;
        info.passwordHeight = 63.16f;
        info.passwordRect = new RectF();
        return info;
    }

    /**
     * Draws the share watermark on a white canvas half the source width, then copies it into both
     * halves of a full-width bitmap outHeight tall. Section order matters: the lock and password
     * are placed from termValidityRect's right edge, which is known only after the validity text
     * is measured. The method writes into the rectangles of info, so info must be freshly built
     * for each call.
     */
    public static Bitmap getEgoWatermark(WatermarkInfo info, String pin, String password, String duration) {
        Resources resources = Util.getContext().getResources();
        // After wrapping in parentheses, duration is never empty, so the validity section below
        // always draws, even when the label passed in is empty.
        duration = "(" + String.format(resources.getString(R.string.album_label_share_show_period), duration) + ")";

        Bitmap newBitmap = Bitmap.createBitmap(info.srcWidth / 2, info.outHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Paint bgPaint = new Paint();
        bgPaint.setColor(Color.WHITE);
        bgPaint.setAntiAlias(true);
        // The shadow has zero offset, so a translucent halo surrounds each PIN box evenly, blurred
        // by the box's corner radius.
        bgPaint.setShadowLayer(info.pinBgRadius, 0, 0, Color.parseColor("#3A000000"));

        // ego
        Bitmap egoBitmap = BitmapFactory.decodeResource(resources, R.drawable.ego_watermark_icon_ego);

        Rect srcRect = new Rect(0, 0, egoBitmap.getWidth(), egoBitmap.getHeight());
        canvas.drawBitmap(egoBitmap, srcRect, info.egoRect, paint);

        // line
        paint.setColor(Color.parseColor("#DEDFE1"));
        canvas.drawRect(info.lineRect, paint);

        // logo
        Bitmap logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.ego_watermark_icon_logo);
        srcRect.set(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
        canvas.drawBitmap(logoBitmap, srcRect, info.logoRect, paint);

        // pin
        if (!TextUtils.isEmpty(pin)) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(info.pinTextSize);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            float offset;
            float width = info.pinBgWidth;
            RectF bgRect = info.pinBgRect;
            String temp;
            // Each PIN character gets its own rounded box. bgRect is info.pinBgRect itself, so
            // each box begins from the previous box's right edge. For a photo, box 0 spans x to
            // x+157.89, and box 1 starts 78.95 later at x+236.84.
            for (int i = 0, end = pin.length(); i < end; i++) {
                temp = pin.substring(i, i + 1);
                offset = (i > 0) ? info.pinBgOffset : 0;
                bgRect.set(bgRect.right + offset,
                        bgRect.top,
                        bgRect.right + offset + width,
                        bgRect.bottom);
                canvas.drawRoundRect(bgRect, info.pinBgRadius, info.pinBgRadius, bgPaint);
                drawCenterText(canvas, paint, bgRect, temp);
            }
        }

        // date
        SimpleDateFormat format = new SimpleDateFormat("HH:mm (z) yyyy.MM.dd", Locale.getDefault(Locale.Category.FORMAT));
        // The date is the time of drawing, not the time the image was taken.
        String date = format.format(new Date());
        if (!TextUtils.isEmpty(date)) {
            paint.setColor(Color.parseColor("#A1A1A1"));
            paint.setTextSize(info.dateTextSize);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);

            Rect boundRect = new Rect();
            paint.getTextBounds(date, 0, date.length(), boundRect);
            int textWidth = boundRect.width();
            int textHeight = boundRect.height();
            RectF dateRect = info.dateRect;
            // The rect runs from its anchor to the measured text width and height. Its centre,
            // where drawCenterText places the text, is then the middle of the text.
            dateRect.right = dateRect.left + textWidth;
            dateRect.bottom = dateRect.top + textHeight;

            drawCenterText(canvas, paint, dateRect, date);
        }

        // termValidity
        if (!TextUtils.isEmpty(duration)) {
            paint.setColor(Color.parseColor("#A1A1A1"));
            paint.setTextSize(info.termValidityTextSize);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);

            Rect boundRect = new Rect();
            paint.getTextBounds(duration, 0, duration.length(), boundRect);
            int textWidth = boundRect.width();
            int textHeight = boundRect.height();
            RectF validityRect = info.termValidityRect;
            validityRect.right = validityRect.left + textWidth;
            validityRect.bottom = validityRect.top + textHeight;

            drawCenterText(canvas, paint, validityRect, duration);
        }

        // lock
        if (!TextUtils.isEmpty(password)) {
            Bitmap lockBitmap = BitmapFactory.decodeResource(resources, R.drawable.ego_watermark_icon_lock);
            srcRect.set(0, 0, lockBitmap.getWidth(), lockBitmap.getHeight());

            // This depends on termValidityRect having been sized just above. The lock sits
            // lockOffset past the end of the validity text.
            float left = info.termValidityRect.right + info.lockOffset;
            float top = info.lockTop;
            info.lockRect.set(left, top, left + info.lockWidth, top + info.lockHeight);
            canvas.drawBitmap(lockBitmap, srcRect, info.lockRect, paint);

            // The shadow is set again with the password radius before the background is drawn.
            // Both layouts give this the same value as the PIN radius.
            bgPaint.setShadowLayer(info.passwordBgRadius, 0, 0, Color.parseColor("#3A000000"));
            left = info.lockRect.right + info.passwordBgOffset;
            top = info.passwordBgTop;
            info.passwordBgRect.set(left, top, left + info.passwordBgWidth, top + info.passwordBgHeight);
            canvas.drawRoundRect(info.passwordBgRect, info.passwordBgRadius, info.passwordBgRadius, bgPaint);

            left = info.passwordBgRect.left + info.passwordOffset;
            top = info.passwordBgRect.top + info.passwordOffset;
            // The zero-width starting rect lets the loop's first character begin at the inset left
            // edge.
            info.passwordRect.set(left, top, left, top + info.passwordHeight);

            // password
            RectF inRect = info.passwordRect;
            // Text size, bold and centre alignment carry over from the validity section; only the
            // colour changes.
            paint.setColor(Color.BLACK);
            String temp;
            float width = info.passwordWidth;
            // Characters step by passwordWidth with no gap between them, each centred in its own
            // cell. For a photo, four characters take 26.32 + 4 × 105.26 = 447.36 of the
            // 473.68-wide background.
            for (int i = 0, end = password.length(); i < end; i++) {
                temp = password.substring(i, i + 1);
                inRect.set(inRect.right,
                        inRect.top,
                        inRect.right + width,
                        inRect.bottom);
                drawCenterText(canvas, paint, inRect, temp);
            }
        }

        // The half-width strip is drawn twice, side by side. With an odd srcWidth, integer
        // division makes the strip one pixel short, so each copy stretches slightly. For example,
        // width 4001 gives a 2000-wide strip drawn into halves 2000.5 wide.
        Bitmap bitmap = Bitmap.createBitmap(info.srcWidth, info.outHeight, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        int width = newBitmap.getWidth();
        int height = newBitmap.getHeight();
        srcRect.set(0, 0, width, height);
        RectF outRect = new RectF(0, 0, bitmap.getWidth() / 2.0f, bitmap.getHeight());
        bitmapCanvas.drawBitmap(newBitmap, srcRect, outRect, paint);

        outRect.set(bitmap.getWidth() / 2.0f, 0, bitmap.getWidth(), bitmap.getHeight());
        bitmapCanvas.drawBitmap(newBitmap, srcRect, outRect, paint);

        if (!newBitmap.isRecycled()) {
            newBitmap.recycle();
        }

        return bitmap;
    }

    /**
     * Holds the export-banner layout. Colours are kept as hex strings and parsed when drawing.
     * infoRect and dateRect start as zero-size anchors that getPhotoExportWatermark grows to the
     * measured text.
     */
    public static class PhotoExportWatermarkInfo {

        public RectF logoRect;

        public RectF egoRect;

        public String lineColor;
        public RectF lineRect;

        public String infoColor;
        public float infoSize;
        public String fileInfo;
        public RectF infoRect;

        public String dateColor;
        public float dateSize;
        public String dateStr;
        public RectF dateRect;
    }

    /**
     * Default layout in which only the logo and ego left edges scale with width. For example,
     * width 2000 puts the logo at 158 and the ego icon at 1141.5, and the line, info and date
     * follow at fixed gaps. Info and date share one left edge, stacked at y 185 and 349.53.
     */
    public static PhotoExportWatermarkInfo getDefaultPhotoExportWatermarkInfo(String filePath, int width) {
        PhotoExportWatermarkInfo info = new PhotoExportWatermarkInfo();

        float offset = width * 0.0790000f;
        info.logoRect = new RectF(offset, 161.0f, offset + 842.11f, 161.0f + 157.89f);

        offset = width * 0.5707500f;
        info.egoRect = new RectF(offset, 205.0f, offset + 342.11f, 205.0f + 263.16f);

        info.lineColor = "#DEDFE1";
        offset = info.egoRect.right + 77.89f;
        info.lineRect = new RectF(offset, 168.0f, offset + 13f, 168.0f + 304f);

        info.infoColor = "#110F0F";
        info.infoSize = 105.26f;
        info.fileInfo = getPhotoInfo(filePath);
        offset = info.lineRect.right + 78f;
        info.infoRect = new RectF(offset, 185f, offset, 185f);

        info.dateColor = "#A1A1A1";
        info.dateSize = 105.26f;
        info.dateStr = getFileDate(filePath);
        info.dateRect = new RectF(offset, 349.53f, offset, 349.53f);
        return info;
    }

    /**
     * The parallel-eye layout uses fixed coordinates only, independent of image width, with 50.53
     * text instead of 105.26.
     */
    public static PhotoExportWatermarkInfo getParallelEyePhotoExportWatermarkInfo(String filePath) {
        PhotoExportWatermarkInfo info = new PhotoExportWatermarkInfo();

        info.logoRect = new RectF(
                210.46f,
                107.23f,
                210.46f + 560.84003f,
                107.23f + 158.93f);

        float offset = info.logoRect.right + 749.18f;
        info.egoRect = new RectF(offset,
                136.53f,
                offset + 227.84f,
                136.53f + 175.26f);

        info.lineColor = "#DEDFE1";
        offset = info.egoRect.right + 51.88f;
        info.lineRect = new RectF(offset,
                111.89f,
                offset + 8.66f,
                111.89f + 202.46f);

        info.infoColor = "#110F0F";
        info.infoSize = 50.53f;
        info.fileInfo = getPhotoInfo(filePath);
        offset = info.lineRect.right + 51.95f;
        info.infoRect = new RectF(offset, 123.21f, offset, 123.21f);

        info.dateColor = "#A1A1A1";
        info.dateSize = 50.53f;
        info.dateStr = getFileDate(filePath);
        info.dateRect = new RectF(offset, 232.78f, offset, 232.78f);
        return info;
    }

    /**
     * Takes the shoot time from the file name rather than from file metadata. It round-trips that
     * time through its numeric string and the pattern yyyyMMddHHmmSS, then prints it as yyyy.MM.dd
     * HH:mm.
     */
    private static String getFileDate(String filePath) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault(Locale.Category.FORMAT));

        long shootTime = FileUtils.getShootTimeByFileName(new File(filePath).getName());

        return format.format(FileUtils.parseDate(String.valueOf(shootTime), "yyyyMMddHHmmSS"));
    }

    /**
     * Builds "f/<f-number> 1/<reciprocal exposure> ISO<iso>" for sub-second exposures, which show
     * as a reciprocal, e.g. 0.008 s becomes 125. Exposures of a second or longer show in seconds,
     * and a missing exposure is left out.
     * Returns null when the file can't be read, which the drawing code treats as empty and skips.
     */
    private static String getPhotoInfo(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);

            StringBuilder builder = new StringBuilder();
            builder.append("f/");
            builder.append(exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER));
            double exposure = exifInterface.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
            if (exposure >= 1) {
                builder.append(" ");
                // Whole seconds drop the decimal, so 2.0 prints as 2s while 2.5 stays 2.5s.
                builder.append(exposure == Math.floor(exposure) ? String.valueOf((long) exposure) : String.valueOf(exposure));
                builder.append("s");
            } else if (exposure > 0) {
                builder.append(" 1/");
                // The cast truncates toward zero, so 0.003 s gives 333.33 and prints as 333.
                builder.append((int) (1 / exposure));
            }
            builder.append(" ISO");
            builder.append(exifInterface.getAttribute(ExifInterface.TAG_PHOTOGRAPHIC_SENSITIVITY));

            return builder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Draws the export banner on a white canvas width by height, then copies it into both halves
     * of an output 2 × width wide. The info and date rectangles in info are grown from their
     * anchors, so info is single-use.
     */
    public static Bitmap getPhotoExportWatermark(int width, int height, PhotoExportWatermarkInfo info) {
        Resources resources = Util.getContext().getResources();
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Rect srcRect;

        // logo
        Bitmap logoBitmap = BitmapFactory.decodeResource(resources, R.drawable.ego_watermark_icon_logo);
        srcRect = new Rect(0, 0, logoBitmap.getWidth(), logoBitmap.getHeight());
        canvas.drawBitmap(logoBitmap, srcRect, info.logoRect, paint);

        // ego
        Bitmap egoBitmap = BitmapFactory.decodeResource(resources, R.drawable.ego_watermark_icon_ego);
        srcRect.set(0, 0, egoBitmap.getWidth(), egoBitmap.getHeight());
        canvas.drawBitmap(egoBitmap, srcRect, info.egoRect, paint);

        // line
        paint.setColor(Color.parseColor(info.lineColor));
        canvas.drawRect(info.lineRect, paint);

        // info
        if (!TextUtils.isEmpty(info.fileInfo)) {
            paint.setColor(Color.parseColor(info.infoColor));
            paint.setTextSize(info.infoSize);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            String infoText = info.fileInfo;
            Rect boundRect = new Rect();
            paint.getTextBounds(infoText, 0, infoText.length(), boundRect);
            int textWidth = boundRect.width();
            int textHeight = boundRect.height();
            // This grows from the anchor's current right edge. A zero-width anchor ends up exactly
            // text-wide, which lets drawCenterText centre the text on it.
            info.infoRect.right = info.infoRect.right + textWidth;
            info.infoRect.bottom = info.infoRect.bottom + textHeight;
            drawCenterText(canvas, paint, info.infoRect, infoText);
        }

        // date
        if (!TextUtils.isEmpty(info.dateStr)) {
            paint.setColor(Color.parseColor(info.dateColor));
            paint.setTextSize(info.dateSize);
            paint.setFakeBoldText(true);
            paint.setTextAlign(Paint.Align.CENTER);
            String dateStr = info.dateStr;
            Rect boundRect = new Rect();
            paint.getTextBounds(dateStr, 0, dateStr.length(), boundRect);
            int textWidth = boundRect.width();
            int textHeight = boundRect.height();
            // The date rect grows the same way as the info rect, from its own anchor.
            info.dateRect.right = info.dateRect.right + textWidth;
            info.dateRect.bottom = info.dateRect.bottom + textHeight;
            drawCenterText(canvas, paint, info.dateRect, dateStr);
        }

        // The banner is duplicated into a left and a right half.
        Bitmap outBitmap = Bitmap.createBitmap(2 * width, height, Bitmap.Config.ARGB_8888);
        Canvas outCanvas = new Canvas(outBitmap);
        srcRect.set(0, 0, newBitmap.getWidth(), newBitmap.getHeight());
        RectF outRect = new RectF(0, 0, outBitmap.getWidth() / 2.0f, outBitmap.getHeight());
        outCanvas.drawBitmap(newBitmap, srcRect, outRect, paint);

        outRect.set(outBitmap.getWidth() / 2.0f, 0, outBitmap.getWidth(), outBitmap.getHeight());
        outCanvas.drawBitmap(newBitmap, srcRect, outRect, paint);

        if (!newBitmap.isRecycled()) {
            newBitmap.recycle();
        }

        return outBitmap;
    }

    /**
     * Draws text centred on rect. Callers set centre alignment, so x is the rect's centre. The
     * baseline is shifted so that the midpoint of the font's top and bottom lands on centerY. For
     * example, top −40, bottom 10 and centerY 100 give a baseline of 100 + 20 − 5 = 115.
     */
    private static void drawCenterText(Canvas canvas, Paint paint, RectF rect, String text) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        int baseline = (int) (rect.centerY() - top / 2 - bottom / 2);// 基线中间点的y轴计算公式
        canvas.drawText(text, rect.centerX(), baseline, paint);
    }
}
