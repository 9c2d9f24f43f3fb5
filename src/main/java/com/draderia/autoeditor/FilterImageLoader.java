/*
 * A Glide model loader for FilterKey. For a key that carries a filter, it decodes the image file
 * at the key's groupId, downsampled toward the requested size. It then applies the beauty filter
 * to a native copy, using face data from FaceDataCache, and hands Glide the result as a PNG byte
 * stream. Factory creates the loader for Glide's registry, and cleanup releases the stream and the
 * native bitmap after Glide has used the data.
 */
package com.draderia.autoeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.draderia.autoeditor.facefilter.FaceDataCache;
import com.draderia.autoeditor.render.BeautyFilterRenderer;
import com.draderia.autoeditor.filter.model.entity.FilterKey;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.dallator.core.types.NativeBitmap;

public class FilterImageLoader implements ModelLoader<FilterKey, InputStream> {

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(
            FilterKey key,
            int width,
            int height,
            Options options){
        // ObjectKey wraps the whole FilterKey, so Glide's cache entries match only when
        // FilterKey's equals and hashCode treat two keys as equal.
        return new ModelLoader.LoadData<>(
                new com.bumptech.glide.signature.ObjectKey(key),
                new com.bumptech.glide.load.data.DataFetcher<InputStream>() {

                    private NativeBitmap bitmap;
                    private InputStream stream;

                    @Override
                    public void loadData(
                            com.bumptech.glide.Priority priority,
                            com.bumptech.glide.load.data.DataFetcher.DataCallback<? super InputStream> callback) {
                        // width and height are Glide's target size. A null decode, as for a
                        // missing or unreadable file, is reported through onLoadFailed before
                        // anything else is allocated.
                        Bitmap srcBmp = decodeSampled(key.groupId, width, height);
                        if (srcBmp == null) {
                            callback.onLoadFailed(new java.io.IOException("Cannot decode image: " + key.groupId));
                            return;
                        }
                        bitmap = NativeBitmap.createBitmap(srcBmp);
                        // 在原图上应用滤镜
                        BeautyFilterRenderer.applyBeauty(
                                bitmap, FaceDataCache.getOrDetect(key.groupId, bitmap), key.filter);
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect and the
                        // filtered pixels reach Glide unchanged, at the cost of a full re-encode
                        // and an extra in-memory copy.
                        bitmap.getImage().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                        stream = new ByteArrayInputStream(
                                byteArrayOutputStream.toByteArray());
                        callback.onDataReady(stream);
                    }

                    @Override
                    public void cancel() {

                    }

                    // Glide calls cleanup once it has used the data. After an early failure both
                    // fields are null, and the checks skip them.
                    @Override
                    public void cleanup() {
                        if (stream != null) {
                            try {
                                stream.close();
                                stream = null;
                            } catch (Exception ignored) {
                            }
                        }
                        if(bitmap != null){
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public Class<InputStream> getDataClass() {
                        return InputStream.class;
                    }

                    @Override
                    public com.bumptech.glide.load.DataSource getDataSource() {
                        return com.bumptech.glide.load.DataSource.LOCAL;
                    }

                    private Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {

                        // 第一步：只解码图片边界，不加载像素
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);

                        // 第二步：根据目标宽高计算采样率
                        options.inSampleSize = computeSampleSize(options, reqWidth, reqHeight);

                        // 第三步：正式解码
                        options.inJustDecodeBounds = false;
                        return BitmapFactory.decodeFile(path, options);
                    }

                    // Doubles sampleSize while both halved dimensions, divided by it, stay at or
                    // above the request, so the decode is never smaller than requested. For
                    // example, a 4000 by 3000 image with a 1000 by 750 request: at 1 the halves
                    // 1500 and 2000 pass; at 2 they are 750 and 1000 and still pass; at 4 they are
                    // 375 and 500 and fail. So sampleSize is 4 and the decode is 1000 by 750.
                    private int computeSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
                        final int height = options.outHeight;
                        final int width = options.outWidth;
                        int sampleSize = 1;

                        // A request for the original size (non-positive dimensions) keeps sampleSize 1.
                        if (reqWidth <= 0 || reqHeight <= 0) {
                            return sampleSize;
                        }

                        // If the bounds pass failed, outWidth and outHeight are -1, this test is
                        // false, and sampleSize stays 1.
                        if (height > reqHeight || width > reqWidth) {
                            final int halfHeight = height / 2;
                            final int halfWidth = width / 2;

                            // 循环直到达到期望的size
                            while ((halfHeight / sampleSize) >= reqHeight
                                    && (halfWidth / sampleSize) >= reqWidth) {
                                sampleSize *= 2;
                            }
                        }

                        return sampleSize;
                    }

                }
        );
    }

    /**
     * Keys without a filter are declined and left to any other loader Glide has for FilterKey.
     */
    @Override
    public boolean handles(FilterKey key){
        return key.filter != null;
    }

    /**
     * Creates a fresh loader on each build call. The loader holds no state, so teardown has
     * nothing to release.
     */
    public static final class Factory implements ModelLoaderFactory<FilterKey, InputStream> {
        @Override
        public ModelLoader<FilterKey, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new FilterImageLoader();
        }
        @Override
        public void teardown() {}
    }
}
