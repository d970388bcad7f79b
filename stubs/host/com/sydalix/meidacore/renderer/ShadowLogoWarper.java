package com.sydalix.meidacore.renderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the media-core logo warper (native, built for Android only): LogoWarper's native
 * toEqui done in Java. The round logo (src) is laid over the bottom pole of an equirectangular
 * image (out, twice as wide as high, transparent elsewhere), covering fov degrees around the pole
 * (none for a fov of 0); a pixel at angle a from the pole and longitude l takes the logo pixel at
 * radius a / (fov / 2) in direction l.
 */
@Implements(LogoWarper.class)
public class ShadowLogoWarper {

    @Implementation
    protected static boolean nativeToEqui(int fov, String src, String out, boolean isApplyOrientation) {
        try {
            Bitmap logo = BitmapFactory.decodeFile(src);
            if (logo == null) {
                return false;
            }
            int height = logo.getHeight();
            int width = height * 2;
            Bitmap equi = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            double half = Math.toRadians(fov) / 2;
            double cx = (logo.getWidth() - 1) / 2.0;
            double cy = (logo.getHeight() - 1) / 2.0;
            double radius = Math.min(cx, cy);
            for (int y = 0; y < height; y++) {
                double fromPole = Math.PI * (height - 0.5 - y) / height;
                if (fromPole > half) {
                    continue;
                }
                double r = fromPole / half * radius;
                for (int x = 0; x < width; x++) {
                    double lon = 2 * Math.PI * (x + 0.5) / width - Math.PI;
                    int u = (int) Math.round(cx + r * Math.sin(lon));
                    int v = (int) Math.round(cy + (isApplyOrientation ? -r : r) * Math.cos(lon));
                    equi.setPixel(x, y, logo.getPixel(u, v));
                }
            }
            File target = new File(out);
            target.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(target)) {
                return equi.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        } catch (IOException e) {
            return false;
        }
    }
}
