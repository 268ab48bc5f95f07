/*
 * Stand-in for TakePhoto (com.jph.takephoto), which no registry serves: only the members this app
 * calls. The camera and the gallery are devices: it asks them for a picture through the system
 * intents and takes the image file or Uri they hand back.
 */
package com.jph.takephoto.model;

/** One picture that was taken or picked. */
public class TImage {

    private final String originalPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** The picture's file on this device. */
    public String getOriginalPath() {
        return originalPath;
    }
}
