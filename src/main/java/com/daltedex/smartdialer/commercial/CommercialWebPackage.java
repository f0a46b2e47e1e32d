package com.daltedex.smartdialer.commercial;

/** A web ad as the ad server sends it: the page, the files it needs, and its display settings. */
public class CommercialWebPackage {
    /**
     * The fields are final, but resources is the caller's array rather than a copy, so changing
     * that array later changes this package.
     */
    public final String page;
    public final Resource[] resources;
    public final int etime;
    public final String raw;
    public final String ck;
    public final int reqInterval;
    public final boolean idws;
    public final boolean hangupFeeds;
    public final int width;
    public final int height;

    public CommercialWebPackage(String page, Resource[] resources, int etime, String raw, String ck, int reqInterval,
                                boolean idws, boolean hangupFeeds, int width, int height) {
        this.page = page;
        this.resources = resources;
        this.etime = etime;
        this.raw = raw;
        this.ck = ck;
        this.reqInterval = reqInterval;
        this.idws = idws;
        this.hangupFeeds = hangupFeeds;
        this.width = width;
        this.height = height;
    }

    /** One file of the page: where it goes (dest), where it comes from (src), its version. */
    public static class Resource {
        public final String dest;
        public final String src;
        public final int ver;

        public Resource(String dest, String src, int ver) {
            this.dest = dest;
            this.src = src;
            this.ver = ver;
        }
    }
}
