/*
 * Runnable that holds a canvas, a sticker and an arrangement until it runs, then passes them to
 * StickerCanvas.addSticker.
 */
package com.evroza.popart.maker.sticker;

/**
 * Adds a sticker once the canvas is laid out, so it can be centred.
 */
public class AddStickerRunnable implements Runnable {
    public final StickerCanvas canvas;
    public final Sticker sticker;
    public final int arrangement;

    public AddStickerRunnable(StickerCanvas canvas, Sticker sticker, int arrangement) {
        this.canvas = canvas;
        this.sticker = sticker;
        this.arrangement = arrangement;
    }

    @Override
    public void run() {
        // addSticker scales by the canvas size, which is zero before layout and would give a
        // zero-scale sticker.
        canvas.addSticker(sticker, arrangement);
    }
}
