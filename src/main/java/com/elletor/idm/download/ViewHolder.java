/*
 * Caches one download row's child views together with its own progress bitmap, canvas and three
 * paints, so getView can rebind a recycled row without lookups. The static fields are shared by
 * all rows.
 */
package com.elletor.idm.download;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
    public static View emptyView; 
    /**
     * Width of the progress bar in bitmap pixels. It sets both the bitmap size and the scale of
     * each drawn rectangle.
     */
    public static int barWidth; 
    public static int itemHeight; 
    public static float density;
    public static boolean showLabels = true; 
    /**
     * textColor colors dialog text in MainDialogs. highlightColor marks selected names before Ice
     * Cream Sandwich.
     */
    public static int textColor = 0; 
    public static int highlightColor = 0; 

    public TextView nameText;
    public TextView sizeText;
    public TextView statusText;
    public TextView timeText;
    public ImageView typeIcon;
    public ImageView statusIcon;
    public ImageView progressImage;
    public RelativeLayout leftActionLayout;
    public RelativeLayout rightActionLayout;
    public Bitmap progressBitmap;
    public Canvas progressCanvas;
    /**
     * Background fills the whole bar, completed marks downloaded bytes, and active marks archive
     * or processing progress.
     */
    public Paint backgroundPaint;
    public Paint completedPaint;
    public Paint activePaint;

    public ViewHolder() {
        backgroundPaint = new Paint();
        completedPaint = new Paint();
        activePaint = new Paint();    
    }

}
