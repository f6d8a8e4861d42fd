/*
 * Decodes a GIF stream with Movie and draws it into bitmaps sampled at fixed times, stored as the
 * frames of this AnimationDrawable. The caller then steps through the frames itself with
 * mCurrentIndex instead of running the drawable's own animation.
 */
package com.jaltelor.imc.message.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * A GIF decoded into frames, stepped by AnimatedImageSpan: nextFrame moves to the next frame,
 * getFrameDuration is how long the current frame shows, getDrawable is the current frame.
 */
public class AnimatedGifDrawable extends AnimationDrawable {
    private static final int FRAME_DURATION = 100;
    private int mCurrentIndex = 0;

    public AnimatedGifDrawable(Resources res, InputStream source) {
        Movie movie = Movie.decodeStream(source);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            // An undecodable or zero-size stream leaves no frames; the methods below then fall
            // back to a 100 ms duration and to this drawable itself.
            return;
        }
        // A still image reports duration 0, and the minimum of 1 still yields one frame, taken at
        // time 0.
        int duration = Math.max(movie.duration(), 1);
        // Samples every 100 ms. For example, a 250 ms GIF gives frames at 0, 100 and 200 ms that
        // last 100, 100 and 50 ms; the last one is clipped by the min below.
        for (int time = 0; time < duration; time += FRAME_DURATION) {
            Bitmap bitmap = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
            movie.setTime(time);
            movie.draw(new Canvas(bitmap), 0, 0);
            BitmapDrawable frame = new BitmapDrawable(res, bitmap);
            frame.setBounds(0, 0, movie.width(), movie.height());
            addFrame(frame, Math.min(FRAME_DURATION, duration - time));
        }
        setBounds(0, 0, movie.width(), movie.height());
        setOneShot(false);
    }

    public void nextFrame() {
        if (getNumberOfFrames() > 0) {
            // Wraps around, so the frame after the last one is frame 0.
            mCurrentIndex = (mCurrentIndex + 1) % getNumberOfFrames();
        }
    }

    public int getFrameDuration() {
        return getNumberOfFrames() > 0 ? getDuration(mCurrentIndex) : FRAME_DURATION;
    }

    public Drawable getDrawable() {
        return getNumberOfFrames() > 0 ? getFrame(mCurrentIndex) : this;
    }
}
