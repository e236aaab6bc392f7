package com.lormelia.core.bizhi.event;

/**
 * Events of the wallpaper screens.
 */
public class WallpaperEvent {

    /**
     * A wallpaper was picked (WallPaperConstants.ImageClickEvent mode); the path is its URL.
     */
    public static class ImageClickEvent {
        private final String path;

        public ImageClickEvent(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * The detail image was tapped: the detail screen shows or hides its buttons.
     */
    public static class HiddeEvent {
    }
}
