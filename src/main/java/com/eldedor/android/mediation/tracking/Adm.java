/*
 * An ad description with final fields, built through Builder. Each setter stores one field and
 * returns the builder for chaining, and build copies the current values into a new Adm. Fields
 * that are never set stay null, or 0 for convType. The images list is kept by reference, so later
 * changes to that list show in every Adm built from it.
 */
package com.eldedor.android.mediation.tracking;

import java.util.List;

/**
 * The description of one ad: its format, texts, images, conversion type, app and extra data.
 */
public class Adm {
    public final String format;
    public final String title;
    public final String description;
    public final String icon;
    public final String image;
    public final List<String> images;
    public final int convType;
    public final String app;
    public final Object ext;

    /**
     * The constructor is private, so an Adm can only come from Builder.build. A builder can be
     * reused, and each build takes the values its fields hold at that moment.
     */
    private Adm(Builder b) {
        format = b.format;
        title = b.title;
        description = b.description;
        icon = b.icon;
        image = b.image;
        images = b.images;
        convType = b.convType;
        app = b.app;
        ext = b.ext;
    }

    public static class Builder {
        private String format;
        private String title;
        private String description;
        private String icon;
        private String image;
        private List<String> images;
        private int convType;
        private String app;
        private Object ext;

        public Builder format(String format) {
            this.format = format;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder icon(String icon) {
            this.icon = icon;
            return this;
        }

        public Builder image(String image) {
            this.image = image;
            return this;
        }

        public Builder images(List<String> images) {
            this.images = images;
            return this;
        }

        public Builder convType(int convType) {
            this.convType = convType;
            return this;
        }

        public Builder app(String app) {
            this.app = app;
            return this;
        }

        public Builder ext(Object ext) {
            this.ext = ext;
            return this;
        }

        /**
         * Building twice from one builder gives two separate Adm objects with the same values.
         */
        public Adm build() {
            return new Adm(this);
        }
    }
}
