/*
 * Decodes image files, byte arrays and video into Bitmaps sized for display, and rotates, scales
 * or re-encodes them. The decoders first read only the image bounds. They then pick a power-of-two
 * inSampleSize from the target size, and calculateInSampleSize also applies a pixel-memory budget.
 * After that they decode and, in some paths, rescale with zoomBitmap. getIFrameThumbnail feeds a
 * whole file to a MediaCodec decoder and turns the first output frame from semi-planar YUV into
 * pixels through convertYuvToRgb. compressBitmap lowers JPEG quality in steps picked by
 * setSubstractSize until the encoded size fits a kilobyte limit.
 */
package com.sydalix.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BitmapTools {

	private static String TAG = "BitmapTools";
	/**
	 * Pixel-memory budget in bytes (10 MiB) used by calculateInSampleSize, which estimates 4 bytes
	 * per pixel.
	 */
	private static final long LIMITED_IMGAE_SIZE = 1024 * 1024 * 10;

	public static final int THUMBNAIL_WIDTH = 180;
	public static final int THUMBNAIL_HEIGHT = 180;

	private static final int ORIGINAL_WIDTH = 1080;
	private static final int ORIGINAL_HEIGHT = 720;

	/**
	 * Returns null for a null path or a failed decode, because zoomBitmap passes null through. A
	 * decoded image smaller than the target in both dimensions is scaled up by zoomBitmap.
	 */
	public static Bitmap getImageByPath(String imagePath, int expectWidth, int expectHeigth) {
		LogU.d(TAG, "Start getImageByPath imagePath=" + imagePath);
		Bitmap bitMap = null;
		if (imagePath == null) {
			return bitMap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// allocated, so the sample size can be chosen before the real decode.
		BitmapFactory.decodeFile(imagePath, options);

		options.inJustDecodeBounds = false;
		options.inSampleSize = calculateInSampleSize(options, expectWidth, expectHeigth);
		bitMap = BitmapFactory.decodeFile(imagePath, options);
		LogU.d(TAG, "End getImageByPath bitMap=" + bitMap);
		return zoomBitmap(bitMap, expectWidth, expectHeigth);
	}

	public static Bitmap getBmpByPath(String path, int outWidth, int outHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options opts;

		opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		opts.inSampleSize = calculateSampleSize(opts, outWidth, outHeight);
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * Doubles from 1 until both dimensions divided by the factor fit the target. Example:
	 * 4000x3000 into 1080x720 goes 1 → 2 → 4, where 750 > 720 still, → 8, giving 500x375.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int expectWidth,
			int expectHeigth) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		LogU.i(TAG, "width:::" + width + ":::height:::" + height);
		int inSampleSize = 1;

		while (height / inSampleSize > expectHeigth || width / inSampleSize > expectWidth) {
			inSampleSize *= 2;
		}
		LogU.i(TAG, "calculateInSampleSize return inSampleSize=" + inSampleSize);
		return inSampleSize;
	}

	/**
	 * The first loop matches calculateSampleSize. The second keeps doubling while the estimated
	 * ARGB size exceeds LIMITED_IMGAE_SIZE. Example: 8000x6000 with an equal target gives 1 after
	 * the first loop, then 192e6 → 48e6 → 12e6 → 3e6 bytes, returning 8.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int expectWidth,
			int expectHeigth) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		while (height / inSampleSize > expectHeigth || width / inSampleSize > expectWidth) {
			inSampleSize *= 2;
		}

		LogU.d(TAG, "height * width /(inSampleSize * inSampleSize) *4 =" + (height * width / (
				inSampleSize * inSampleSize)) * 4);
		while (((height * width / (inSampleSize * inSampleSize)) * 4) > LIMITED_IMGAE_SIZE) {
			inSampleSize *= 2;
		}
		LogU.d(TAG, "calculateInSampleSize return inSampleSize=" + inSampleSize);
		return inSampleSize;
	}

	public static Bitmap getVideoThumbnail(String videoPath, int width, int height) {
		LogU.i(TAG, "start getVideoThumbnail videoPath=" + videoPath);
		Bitmap bitmap = null;
		if (videoPath == null) {
			return bitmap;
		}
		bitmap = ThumbnailUtils
				.createVideoThumbnail(videoPath, 2);
		// extractThumbnail centre-crops to width x height. OPTIONS_RECYCLE_INPUT recycles the
		// intermediate frame it was given.
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils
				.OPTIONS_RECYCLE_INPUT);
		LogU.i(TAG, "End getVideoThumbnail bitmap=" + bitmap);

		return bitmap;
	}

	/**
	 * Expects width*height luma bytes followed by interleaved chroma, with one U,V byte pair per
	 * 2x2 pixel block and U first. Returns one packed int per pixel in row order.
	 */
	public static int[] convertYuvToRgb(byte[] data, int width, int height) {
		int colors[] = new int[width * height];
		// uOffset 指向交错存放的uv数据的起始位置.
		int uOffset = width * height;

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// 每个像素的索引
				int index = y * width + x;
				// 获取Y值
				int Y = (data[index]) & 0xff;
				// 获取每个像素对应的U和V值的位置
				int startPos = uOffset + (y >> 1) * width + (x & ~1);
				// Each chroma row serves two luma rows (y >> 1), and x & ~1 makes both pixels of a
				// pair read the same U,V. Example: width 4, x=3, y=3 gives startPos 16 + 4 + 2 =
				// 22.
				int U = data[startPos] & 0xff;
				int V = data[startPos + 1] & 0xff;

				// 将当前Y分量和UV分量转换成RGB值
				float C = (Math.max(Y, 16) - 16) * 1.1644F;

				// Chroma is centred on 128, so D and E range from -128 to 127.
				float D = U - 128;
				float E = V - 128;

				int R = Math.round(1.7928F * D + C);
				int G = Math.round(C - 0.2133F * E - D * 0.533F);
				int B = Math.round(C + E * 2.1124F);

				// Clamps each channel to 0..255 so the shifts below cannot spill into a
				// neighbouring byte.
				R = (R < 0) ? 0x00 : (255 < R) ? 0xff : R;
				G = (G < 0) ? 0x00 : (255 < G) ? 0xff : G;
				B = (B < 0) ? 0x00 : (255 < B) ? 0xff : B;

				colors[index] = 0xff000000 + (B << 16) + (G << 8) + R;
			}
		}
		return colors;
	}

	// 用MediaCodec解码文件数据，取第一帧输出生成缩略图
	public static Bitmap getIFrameThumbnail(String videoPath, String videoMime, int inWidth,
			int inHeight) {
		MediaCodec decoder = null;
		FileInputStream fs = null;
		LogU.i(TAG, "start getVideoThumbnail videoPath=" + videoPath);
		Bitmap bitmap = null;
		if (videoPath == null) {
			return bitmap;
		}

		try {

			LogU.d(TAG,
					"getIFrameThumbnail inWidth: " + inWidth + ",inHeight: " + inHeight + ",mime:" +
							" " + videoMime);
			// The decoder is configured without a surface, so decoded frames arrive in ByteBuffers
			// that can be read back.
			decoder = MediaCodec.createDecoderByType(videoMime);
			MediaFormat format = MediaFormat.createVideoFormat(videoMime, inWidth, inHeight);
			decoder.configure(format, null, null, 0);
			decoder.start();
			// 获取可用的输入缓冲区索引
			int inIndex = decoder.dequeueInputBuffer(0);
			LogU.d(TAG, "getIFrameThumbnail dequeueInputBuffer: " + inIndex);
			// The input dequeue used a timeout of 0. If no input buffer was free at once, nothing
			// is decoded and the method returns null.
			if (inIndex >= 0) {
				ByteBuffer buffer = decoder.getInputBuffer(inIndex);
				((Buffer) buffer).clear();
				fs = new FileInputStream(videoPath);
				// The whole file goes into one input buffer, sized by available(). If it is larger
				// than the buffer's capacity, put throws, and the catch below leads to a null
				// result.
				int byteLength = fs.available();
				byte inputData[] = new byte[byteLength];
				int size = fs.read(inputData);
				LogU.d(TAG, "getIFrameThumbnail inputData: " + byteLength);

				buffer.put(inputData);
				// The end-of-stream flag lets the decoder emit its frame without waiting for more
				// input.
				decoder.queueInputBuffer(inIndex, 0, size, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);

				// 获取Output Buffer
				MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				int outIndex = -1;
				// Waits in 10 ms steps for an output buffer index. Format changes and other
				// negative codes are only logged, and the loop ends only on a frame or an
				// exception.
				while (true) {
					outIndex = decoder.dequeueOutputBuffer(info, 10000);
					if (outIndex >= 0) {
						break;
					} else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					} else {
						LogU.d(TAG, "getIFrameThumbnail dequeueOutputBuffer: " + outIndex);
					}
				}
				LogU.d(TAG, "getIFrameThumbnail dequeueOutputBuffer: " + outIndex);

				ByteBuffer outputBuffer = decoder.getOutputBuffer(outIndex);
				MediaFormat bufferFormat = decoder.getOutputFormat(outIndex);
				LogU.d(TAG, "getIFrameThumbnail outputFormat: " + bufferFormat);

				((Buffer) outputBuffer).position(info.offset);
				((Buffer) outputBuffer).limit(info.offset + info.size);
				// Position and limit were narrowed to info.offset..offset+size, so data holds just
				// this frame.
				byte[] data = new byte[outputBuffer.remaining()];
				outputBuffer.get(data);

				// Reads the frame as inWidth x inHeight with rows packed back to back, matching
				// the indexing in convertYuvToRgb.
				int[] mask = convertYuvToRgb(data, inWidth, inHeight);
				bitmap = Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.RGB_565);
				bitmap.setPixels(mask, 0, inWidth, 0, 0, inWidth, inHeight);

				LogU.d(TAG, "getIFrameThumbnail data: " + mask.length);
				return bitmap;
			}
		} catch (Exception e) {
			LogU.d(TAG, "getIFrameThumbnail exception: " + e);
		} finally {
			// The finally block runs on every path, including the return of the bitmap, so the
			// decoder is released and the file closed each time.
			if (decoder != null) {
				try {
					decoder.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (fs != null) {
				try {
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * Applies a scale of 1 when either side already reaches the target. Otherwise it scales
	 * uniformly so the relatively tighter side meets the target. Example: 100x50 into 200x200
	 * takes the width branch with factor 2, giving 200x100.
	 */
	public static Bitmap zoomBitmap(Bitmap bitMap, float width, float heigth) {
		if (bitMap == null) {
			return bitMap;
		}
		float x = 1;
		float y = 1;
		if (bitMap.getWidth() >= width || bitMap.getHeight() >= heigth) {
			x = y = 1;
		} else if (bitMap.getHeight() * width > bitMap.getWidth() * heigth) {
			// 高的缩放倍数大，把高缩放到目标高，宽根据比例同步缩放
			x = y = heigth / bitMap.getHeight();
		} else if (bitMap.getHeight() * width <= bitMap.getWidth() * heigth) {
			x = y = width / bitMap.getWidth();
		}
		Matrix matrix = new Matrix();
		matrix.postScale(x, y);
		Bitmap bmp = null;
		try {
			bmp = Bitmap.createBitmap(bitMap, 0, 0, bitMap.getWidth(), bitMap.getHeight(), matrix,
					true);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			LogU.e(TAG, "zoomBitmap OutOfMemoryError");
		}

		// The input is recycled whenever it differs from the result, including after an
		// OutOfMemoryError, when null is returned. Callers must not use the input afterwards.
		if (!bitMap.isRecycled() && bitMap != bmp) {
			bitMap.recycle();
		}
		return bmp;
	}

	/**
	 * RGB_565 uses 2 bytes per pixel, but the sample size still comes from the 4-byte budget in
	 * calculateInSampleSize. A null data array throws at data.length.
	 */
	public static Bitmap decodeByteArrayForRGB565(byte[] data, int expectWidth, int expectHeigth) {
		LogU.d(TAG, "start decodeByteArrayForRGB565");
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int inSampleSize = calculateInSampleSize(options, expectWidth, expectHeigth);
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		LogU.d(TAG, "end decodeByteArrayForRGB565 bitmap=" + bitmap);
		return bitmap;
	}

	public static Bitmap decodeByteArray(byte[] data) {
		LogU.d(TAG, "start decodeByteArray");
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		int width = options.outWidth;
		int height = options.outHeight;
		// The target is the image's own size, so only the memory budget can raise the sample size.
		// zoomBitmap then scales back toward the original bounds, so 8000x6000 sampled by 8 to
		// 1000x750 is scaled by 8.
		int inSampleSize = calculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		LogU.d(TAG, "end decodeByteArray");

		return zoomBitmap(bitmap, width, height);
	}

	public static byte[] bitmapToByteArray(Bitmap bm) {
		byte[] result = null;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		LogU.d(TAG, "bitmapToByteArray bitmap size=" + bm.getByteCount());
		// bm must be non-null, since getByteCount is called on it first.
		bm.compress(Bitmap.CompressFormat.JPEG, 20, outStream); //参数二：压缩质量20
		result = outStream.toByteArray();
		try {
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (result != null) {
			LogU.d(TAG, "bitmapToByteArray result size=" + result.length);
		}

		return result;
	}

	/**
	 * 调整照片方向 cameraDisplayOrientation角度，0，90，180，270
	 */
	public static Bitmap adjustPhotoRotation(Bitmap bm, final int cameraDisplayOrientation) {
		int w;
		int h;
		float px, py;
		Matrix matrix = new Matrix();
		matrix.setRotate(cameraDisplayOrientation, bm.getWidth() / 2.0F, bm.getHeight() / 2.0F);
		// For 90 and 270 degrees the output canvas swaps width and height. Any other angle keeps
		// the original size and gets no extra offset.
		if (cameraDisplayOrientation == 90 || cameraDisplayOrientation == 270) {
			w = bm.getHeight();
			h = bm.getWidth();
			px = cameraDisplayOrientation == 90 ? bm.getHeight() : 0;
			py = cameraDisplayOrientation == 90 ? 0 : bm.getWidth();
		} else {
			w = bm.getWidth();
			h = bm.getHeight();
			px = cameraDisplayOrientation == 180 ? bm.getWidth() : 0;
			py = cameraDisplayOrientation == 180 ? bm.getHeight() : 0;
		}
		float[] values = new float[9];
		matrix.getValues(values);
		// values[2] and values[5] are the translation parts of the rotation. Subtracting them and
		// post-translating moves the source origin to (px, py). Example: a 400x300 bitmap at 90
		// degrees lands with its origin at (300, 0) on a 300x400 canvas.
		px = px - values[2];
		py = py - values[5];
		matrix.postTranslate(px, py);
		Bitmap rotatedBitmap = Bitmap.createBitmap(w, h, bm.getConfig());
		Paint paint = new Paint();
		Canvas canvas = new Canvas(rotatedBitmap);
		canvas.drawBitmap(bm, matrix, paint);
		return rotatedBitmap;
	}

	/**
	 * 通过分辨率压缩
	 *
	 * @param filePath      图片文件路径
	 * @param compressWidth 压缩目标宽度
	 * @param compressHeigh 压缩目标高度
	 * @return Bitmap bitmap
	 */
	private static Bitmap compressByResolution(String filePath, int compressWidth,
			int compressHeigh) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;
		int widthRatio = bitmapWidth / compressWidth;
		int heightRatio = bitmapHeight / compressHeigh;
		// 按照缩小比例小的进行处理
		int scaleRatio = widthRatio >= heightRatio ? heightRatio : widthRatio;
		scaleRatio = scaleRatio < 1 ? 1 : scaleRatio; // 不做拉伸处理
		LogU.i(TAG, "图片分辨率压缩比例：" + scaleRatio);
		options.inSampleSize = scaleRatio;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}


	/**
	 * 压缩图片处理 此方法为需要返回Bitmap对象使用
	 *
	 * @param srcPath       源文件路径
	 * @param compressWidth 压缩目标宽度
	 * @param compressHeigh 压缩目标高度
	 * @return Bitmap 压缩后的图片
	 */
	public static Bitmap compressBitmap(String srcPath, int limitSize, int compressWidth,
			int compressHeigh) {
		LogU.i(TAG, "图片处理开始..");

		// 先进行分辨率压缩
		Bitmap bitmap = compressByResolution(srcPath, compressWidth, compressHeigh);
		if (bitmap == null) {
			LogU.i(TAG, "bitmap 为空");
			return null;
		}
		int quality = 100;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		LogU.i(TAG, "图片分辨率压缩后：" + baos.toByteArray().length / 1024 + "KB");

		//循环判断如果压缩后图片是否大于limitSize,大于继续压缩
		while (baos.toByteArray().length > limitSize * 1024 && quality > 0) {
			int sustractQuality = setSubstractSize(baos.toByteArray().length / 1024);
			baos.reset(); //重置baos即让下一次的写入覆盖之前的内容
			quality = Math.max(quality - sustractQuality, 0); //按当前大小递减质量
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
			LogU.i(TAG, "图片压缩后：" + baos.toByteArray().length / 1024 + "KB");
		}

		LogU.i(TAG, "图片处理完成!" + baos.toByteArray().length / 1024 + "KB");
		// The final JPEG is decoded again, so the returned Bitmap carries the compression loss but
		// not the reduced byte size.
		return BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.size());
	}


	/**
	 * Thresholds are in kilobytes of the current JPEG: more than 1000 gives 60, more than 750
	 * gives 40, more than 500 gives 20, and anything else gives 10.
	 */
	private static int setSubstractSize(int currentSize) {
		if (currentSize > 1000) {
			return 60;
		}
		if (currentSize > 750) {
			return 40;
		}
		if (currentSize > 500) {
			return 20;
		}

		return 10;
	}


}
