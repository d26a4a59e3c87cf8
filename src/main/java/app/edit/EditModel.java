/*
 * Immutable holder that gives the input dialog one TextSticker reference.
 */
package app.edit;

import com.evroza.popart.maker.sticker.TextSticker;

/**
 * The text sticker whose text the input dialog edits.
 */
public class EditModel {
    public final TextSticker sticker;

    public EditModel(TextSticker sticker) {
        this.sticker = sticker;
    }
}
