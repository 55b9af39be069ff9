package com.elvalio.itelmobiledialer.fileAndMediaUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

/**
 * Puts pictures into ImageViews with a fallback when the picture cannot be had: a default drawable,
 * or a "text image" (the name's initials on a colour picked from the name).
 */
public class ImageUtil {

    private static final int TARGET_SIZE = 256;

    public enum Quality {
        LOW(8), MEDIUM(4), HIGH(1);

        final int sampleSize;

        Quality(int sampleSize) {
            this.sampleSize = sampleSize;
        }
    }

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The largest centred circle of the bitmap, transparent outside.
     */
    public static Bitmap getCircularImage(Bitmap bitmap) {
        if (bitmap == null) return null;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    // ------------------------------------------------------------ default drawable on failure

    public static void setImageButDefaultOnException(String path, ImageView imageView, int defaultDrawableId) {
        setImageButDefaultOnException(imageView.getContext(), path, imageView, defaultDrawableId);
    }

    public static void setImageButDefaultOnException(Context context, Uri uri, ImageView imageView, int defaultDrawableId) {
        setImageButDefaultOnException(context, uri == null ? null : uri.toString(), imageView, defaultDrawableId);
    }

    public static void setImageButDefaultOnException(Context context, String path, ImageView imageView, int defaultDrawableId) {
        if (imageView == null) return;
        if (isRemote(path)) {
            Glide.with(context.getApplicationContext()).load(path).placeholder(defaultDrawableId)
                    .error(defaultDrawableId).into(imageView);
            return;
        }
        Bitmap bitmap = decode(context, path, 1);
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        else imageView.setImageResource(defaultDrawableId);
    }

    // ------------------------------------------------------------ text image on failure

    public static void setImageButTextImage(Context context, String path, ImageView imageView, String name) {
        setImageButTextImageOnException(context, path, imageView, name);
    }

    public static void setImageButTextImageOnException(String path, ImageView imageView, String name) {
        if (imageView == null) return;
        setImageButTextImageOnException(imageView.getContext(), path, imageView, name);
    }

    public static void setImage(ImageView imageView, String path, String name) {
        setImageButTextImageOnException(path, imageView, name);
    }

    public static void setImageButTextImageOnException(Context context, String path, ImageView imageView, String name) {
        if (imageView == null) return;
        Bitmap textImage = TextImage.getTextImageBitmap(name, TARGET_SIZE / 2);
        if (isRemote(path)) {
            BitmapDrawable fallback = new BitmapDrawable(context.getResources(), textImage);
            Glide.with(context.getApplicationContext()).load(path).placeholder(fallback).error(fallback).into(imageView);
            return;
        }
        Bitmap bitmap = decode(context, path, 1);
        imageView.setImageBitmap(bitmap != null ? bitmap : textImage);
    }

    /**
     * A blurred picture (a strongly down-sampled copy scaled up again), or the text image of name.
     */
    public static void setBlurredImageButTextImageOnException(Context context, String path, String name,
                                                              ImageView imageView, Quality quality) {
        if (imageView == null) return;
        Bitmap bitmap = isRemote(path) ? null : decode(context, path, quality.sampleSize * 4);
        if (bitmap == null) bitmap = TextImage.getTextImageBitmap(name, 16);
        imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, TARGET_SIZE, TARGET_SIZE, true));
    }

    private static boolean isRemote(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }

    /**
     * Decodes a file path or content/file URI at about TARGET_SIZE pixels (divided further by
     * extraSampling); null when there is no such picture.
     */
    private static Bitmap decode(Context context, String path, int extraSampling) {
        if (TextUtils.isEmpty(path)) return null;
        try {
            boolean isUri = path.contains("://") || path.startsWith("content:");
            if (!isUri && !new File(path).exists()) return null;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(context, path, isUri, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
            int sample = 1;
            while (Math.min(bounds.outWidth, bounds.outHeight) / (sample * 2) >= TARGET_SIZE) sample *= 2;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample * Math.max(1, extraSampling);
            return decode(context, path, isUri, options);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private static Bitmap decode(Context context, String path, boolean isUri, BitmapFactory.Options options) throws Exception {
        if (!isUri) return BitmapFactory.decodeFile(path, options);
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(path))) {
            return in == null ? null : BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static class TextImage {

        private static final int[] COLORS = {
                0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF9575CD, 0xFF7986CB, 0xFF64B5F6,
                0xFF4FC3F7, 0xFF4DD0E1, 0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F};

        /**
         * A size x size square with up to two initials of name in white on a colour that is the
         * same for the same name.
         */
        public static Bitmap getTextImageBitmap(String name, int size) {
            String text = initials(name);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            int color = COLORS[Math.abs((name == null ? "" : name).hashCode()) % COLORS.length];
            canvas.drawColor(color);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size * 0.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, size / 2f, size / 2f + bounds.height() / 2f, paint);
            return bitmap;
        }

        static String initials(String name) {
            if (name == null || name.trim().isEmpty()) return "#";
            String[] words = name.trim().split("\\s+");
            StringBuilder sb = new StringBuilder();
            for (String word : words) {
                int codePoint = word.codePointAt(0);
                if (Character.isLetterOrDigit(codePoint)) sb.appendCodePoint(codePoint);
                if (sb.length() >= 2) break;
            }
            if (sb.length() == 0) sb.append('#');
            return sb.toString().toUpperCase(Locale.getDefault());
        }
    }
}
