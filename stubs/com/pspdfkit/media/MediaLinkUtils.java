// Stand-in for PSPDFKit's com.pspdfkit.media.MediaLinkUtils (PSPDFKit for Android, not served by any
// registry): reads the options of a media link, pairs such as "autoplay:true,offset:10" (":" or "="
// between key and value, "," or "&" between pairs).
package com.pspdfkit.media;

public final class MediaLinkUtils {
    private MediaLinkUtils() {
    }

    public static class VideoSettings {
        /** Where playback starts, in seconds. */
        public final int offset;
        public final boolean autoplay;

        public VideoSettings(int offset, boolean autoplay) {
            this.offset = offset;
            this.autoplay = autoplay;
        }
    }

    public static VideoSettings getVideoSettingsFromOptions(String options) {
        int offset = 0;
        boolean autoplay = false;
        if (options != null) {
            for (String pair : options.split("[,&]")) {
                String[] keyValue = pair.trim().split("[:=]", 2);
                if (keyValue.length != 2) {
                    continue;
                }
                String key = keyValue[0].trim();
                String value = keyValue[1].trim();
                if (key.equalsIgnoreCase("offset")) {
                    offset = Integer.parseInt(value);
                } else if (key.equalsIgnoreCase("autoplay")) {
                    autoplay = Boolean.parseBoolean(value);
                }
            }
        }
        return new VideoSettings(offset, autoplay);
    }
}
