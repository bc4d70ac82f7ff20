/*
 * Stand-in for org.sufficientlysecure:html-textview's image getter, which no registry here serves:
 * fetches each <img> of the HTML over HTTP (relative sources resolved against the base URL) and
 * redraws the TextView when the picture has arrived. Only what the app uses.
 */
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView container;
    private final String baseUrl;
    private final boolean matchParentWidth;

    public HtmlHttpImageGetter(TextView textView, String baseUrl, boolean matchParentWidth) {
        this.container = textView;
        this.baseUrl = baseUrl;
        this.matchParentWidth = matchParentWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        new Thread(() -> {
            try (InputStream in = new URL(baseUrl == null ? null : new URL(baseUrl), source).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) return;
                container.post(() -> {
                    BitmapDrawable drawable = new BitmapDrawable(container.getResources(), bitmap);
                    int width = bitmap.getWidth(), height = bitmap.getHeight();
                    int available = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
                    if (matchParentWidth && available > 0) {
                        height = height * available / width;
                        width = available;
                    }
                    drawable.setBounds(0, 0, width, height);
                    urlDrawable.setBounds(0, 0, width, height);
                    urlDrawable.drawable = drawable;
                    container.setText(container.getText());
                });
            } catch (Exception ignored) {
                // the picture stays empty, as a broken image does in a browser
            }
        }).start();
        return urlDrawable;
    }

    /** What Html lays out at once; it draws the fetched picture when one has arrived. */
    static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) drawable.draw(canvas);
        }
    }
}
