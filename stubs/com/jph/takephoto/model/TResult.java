/*
 * Stand-in for TakePhoto (com.jph.takephoto), which no registry serves: only the members this app
 * calls. The camera and the gallery are devices: it asks them for a picture through the system
 * intents and takes the image file or Uri they hand back.
 */
package com.jph.takephoto.model;

/** What a take or a pick gave; the image is null when it failed. */
public class TResult {

    private final TImage image;

    public TResult(TImage image) {
        this.image = image;
    }

    public TImage getImage() {
        return image;
    }
}
