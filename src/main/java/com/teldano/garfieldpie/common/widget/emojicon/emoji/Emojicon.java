package com.teldano.garfieldpie.common.widget.emojicon.emoji;

/**
 * One emoji as the text code it is written as, e.g. "[zme1]".
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
