/*
 * Encodes images into a GIF through the native gifflen library. Init opens the output with the
 * frame size, palette size, quality and delay, AddFrame takes one frame's ARGB pixels, and Close
 * finishes the file, so calls must come in that order. Encode builds an animation from drawable
 * resources at the first frame's size, and EncodeSingle writes one bitmap.
 */
package com.torbevia.charting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Giffle {

    static Giffle giffle = null;

    private static final int COLOR = 256;
    private static final int QUALITY =10;

    private int width;
    private int height;
    private int length;

    private Bitmap bitmap;
    private int[] pixels;
    public Context mContext;

    /**
     * A nonzero result means the output was not opened, and both encode methods then return
     * without calling AddFrame or Close.
     */
    public native int Init(String chemin, int rx, int ry, int nbcpal, int qual,int delai);

    public native int AddFrame(int[] img);

    public native void Close();


    static
    {
        System.loadLibrary("gifflen");
    }

    public void Encode(Context contexte, int[] images, int delay, String path) {
        int i;
        // The first resource is decoded only to fix the width and height for every frame, then
        // recycled.
        bitmap = BitmapFactory.decodeResource(contexte.getResources(), images[0]);
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        length = images.length;

        bitmap.recycle();

        // Integer division by ten, so 500 becomes 50 and anything under 10 becomes 0.
        int etat = Init( path, width, height, COLOR, QUALITY,delay/10);
        if( etat != 0 )
            return;

        // One buffer is reused for every frame; its width*height length matches the stride width
        // passed to getPixels.
        pixels = new int[ width*height];

        try {
        for(i=0; i<images.length; i++) {
            bitmap = BitmapFactory.decodeResource(contexte.getResources(), images[i]);

            // Frames whose size differs from the first are scaled to its size.
            if(width!=bitmap.getWidth() || height!= bitmap.getHeight())
                this.bitmap = Bitmap.createScaledBitmap(this.bitmap, width, height, true);

            bitmap.getPixels(pixels,0, width, 0, 0, width, height);

            AddFrame(pixels);

            bitmap.recycle();
        }
        } finally {
            Close();
        }
    }

    public void EncodeSingle (Context contexte, Bitmap image, String path)
    {
        // The caller's bitmap is recycled after encoding, so it must not be used afterwards.
        bitmap = image;
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        int etat = Init( path, width, height, COLOR, QUALITY,50);
        if( etat != 0 )
            return;

        pixels = new int[ width*height];
        bitmap.getPixels(pixels,0, width, 0, 0, width, height);
        AddFrame(pixels);
        bitmap.recycle();
        Close();
    }
}
