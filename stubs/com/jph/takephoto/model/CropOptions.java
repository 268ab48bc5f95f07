/*
 * Stand-in for TakePhoto (com.jph.takephoto), which no registry serves: only the members this app
 * calls. The camera and the gallery are devices: it asks them for a picture through the system
 * intents and takes the image file or Uri they hand back.
 */
package com.jph.takephoto.model;

/** The shape of the crop, as the ratio aspectX : aspectY of width to height. */
public class CropOptions {

    private int aspectX;
    private int aspectY;

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public static class Builder {

        private final CropOptions options = new CropOptions();

        public Builder setAspectX(int aspectX) {
            options.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            options.aspectY = aspectY;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
