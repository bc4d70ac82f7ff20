/*
 * Stand-in for com.github.stfalcon:frescoimageviewer, which no registry here serves: a full-screen
 * dialog that shows the pictures of a list one at a time (a tap shows the next one), each loaded from
 * the URL the Formatter gives. Only what the app uses.
 */
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageViewer<T> {
    public interface Formatter<T> {
        String format(T t);
    }

    private final Builder<T> builder;
    private int position;

    private ImageViewer(Builder<T> builder) {
        this.builder = builder;
        this.position = builder.startPosition;
    }

    public void show() {
        Dialog dialog = new Dialog(builder.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(builder.context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackgroundColor(builder.context.getResources().getColor(builder.backgroundColorRes, null));
        image.setOnClickListener(v -> {
            // A tap steps to the next picture and wraps from the last back to the first. The
            // library itself moves between pictures by swiping and does not wrap.
            position = (position + 1) % builder.items.size();
            load(image);
        });
        dialog.setContentView(image);
        load(image);
        dialog.show();
    }

    private void load(ImageView image) {
        T item = builder.items.get(position);
        String url = builder.formatter != null ? builder.formatter.format(item) : String.valueOf(item);
        Glide.with(image).load(url).into(image);
    }

    public static class Builder<T> {
        private final Context context;
        private final List<T> items;
        private Formatter<T> formatter;
        private int backgroundColorRes = android.R.color.black;
        private int startPosition;

        public Builder(Context context, List<T> items) {
            this.context = context;
            this.items = items;
        }

        public Builder<T> setFormatter(Formatter<T> formatter) {
            this.formatter = formatter;
            return this;
        }

        public Builder<T> setBackgroundColorRes(int colorRes) {
            this.backgroundColorRes = colorRes;
            return this;
        }

        public Builder<T> setStartPosition(int startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public ImageViewer<T> show() {
            ImageViewer<T> viewer = new ImageViewer<>(this);
            viewer.show();
            return viewer;
        }
    }
}
