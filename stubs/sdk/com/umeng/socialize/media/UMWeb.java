/*
 * Stand-in for the Umeng share SDK, which no registry serves. A web-page card to share: the link,
 * its title, a description (may be null) and a thumbnail; the stand-in only keeps them.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private final String title;
    private final String description;
    private final UMImage thumb;

    public UMWeb(String url, String title, String description, UMImage thumb) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
    }
}
