/*
 * Options for one VideoPlayer playback, set through a builder whose build returns its own
 * instance. Unset fields keep Java defaults. Booleans are false and startPos is 0. A builder that
 * never sets the four colours gives a fully transparent black background.
 */
package com.renratia.video;

/** How VideoPlayer plays one movie. Colours are 0 to 1; an aspectFit of 1 keeps the proportions. */
public class VideoPlayerProperties {
    /**
     * Must not be null, since VideoPlayer calls startsWith on it.
     */
    public String filename;
    /**
     * Adds a MediaController that a tap on the movie shows, unless closeOnClick takes the tap.
     */
    public boolean showUi;
    public boolean showCloseButton;
    /**
     * When true, a tap anywhere on the overlay closes the player.
     */
    public boolean closeOnClick;
    /**
     * When false, the player stays open on the last frame after playback ends.
     */
    public boolean closeOnFinish;
    /**
     * Multiplied by 255 and rounded, so 0.5 becomes 128.
     */
    public float red;
    public float green;
    public float blue;
    public float alpha;
    /** Where playback starts, in seconds. */
    public int startPos;
    /**
     * Any value other than 1 leaves the surface stretched over the whole overlay.
     */
    public int aspectFit;

    public static class Builder {
        /**
         * build hands out this same object, so setter calls after build still change it.
         */
        private final VideoPlayerProperties props = new VideoPlayerProperties();

        public Builder(String filename) {
            props.filename = filename;
        }

        public Builder showUi(boolean showUi) {
            props.showUi = showUi;
            return this;
        }

        public Builder showCloseButton(boolean showCloseButton) {
            props.showCloseButton = showCloseButton;
            return this;
        }

        public Builder closeOnClick(boolean closeOnClick) {
            props.closeOnClick = closeOnClick;
            return this;
        }

        public Builder closeOnFinish(boolean closeOnFinish) {
            props.closeOnFinish = closeOnFinish;
            return this;
        }

        public Builder red(float red) {
            props.red = red;
            return this;
        }

        public Builder green(float green) {
            props.green = green;
            return this;
        }

        public Builder blue(float blue) {
            props.blue = blue;
            return this;
        }

        public Builder alpha(float alpha) {
            props.alpha = alpha;
            return this;
        }

        public Builder startPos(int startPos) {
            props.startPos = startPos;
            return this;
        }

        public Builder aspectFit(int aspectFit) {
            props.aspectFit = aspectFit;
            return this;
        }

        public VideoPlayerProperties build() {
            return props;
        }
    }
}
