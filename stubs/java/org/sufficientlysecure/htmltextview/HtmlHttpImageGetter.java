package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for html-textview's HtmlHttpImageGetter (org.sufficientlysecure:html-textview 3.x, not
 * on Maven Central): returns an empty placeholder at once and loads the image from its http(s)
 * url in the background; when it arrives it replaces the placeholder, scaled down to the view's
 * width, and the text is laid out again. An image that cannot be loaded stays empty.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView textView;

    public HtmlHttpImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final LevelListDrawable holder = new LevelListDrawable();
        holder.addLevel(0, 0, new ColorDrawable(0));
        holder.setBounds(0, 0, 0, 0);
        new Thread(() -> {
            try (InputStream in = new URL(source).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(() -> show(holder, bitmap));
                }
            } catch (Exception e) {
                Log.w("HtmlHttpImageGetter", "image not loaded: " + source, e);
            }
        }).start();
        return holder;
    }

    private void show(LevelListDrawable holder, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (max > 0 && width > max) {
            height = height * max / width;
            width = max;
        }
        holder.addLevel(1, 1, new BitmapDrawable(textView.getResources(), bitmap));
        holder.setLevel(1);
        holder.setBounds(0, 0, width, height);
        textView.setText(textView.getText());
    }
}
