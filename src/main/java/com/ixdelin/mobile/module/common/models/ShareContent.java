/*
 * Holds what a share offers and is put together through the nested Builder. Each builder method
 * sets one field and returns the builder, so calls can be chained. build returns the very object
 * the builder filled. Setting a field after build therefore changes the ShareContent already
 * handed out, and a second build returns the same instance. Only title, desc, shareUrl,
 * copyToShare and miniProgramPath have getters; earning, picUrl and the circle fields are set but
 * not read here.
 */
package com.ixdelin.mobile.module.common.models;

/** What a share offers: a title and text with the link to the page, and the mini program page it opens. */
public class ShareContent {
    private String title;
    private String desc;
    private long earning;
    private String picUrl;
    private String shareUrl;
    private boolean circleShare;
    private int circleShareType;
    private String circleShareId;
    private boolean copyToShare;
    private String miniProgramPath;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public boolean isCopyToShare() {
        return copyToShare;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public static class Builder {
        /**
         * Created with the builder, so each builder yields exactly one ShareContent.
         */
        private final ShareContent content = new ShareContent();

        public Builder title(String title) {
            content.title = title;
            return this;
        }

        public Builder desc(String desc) {
            content.desc = desc;
            return this;
        }

        public Builder earning(long earning) {
            content.earning = earning;
            return this;
        }

        public Builder picUrl(String picUrl) {
            content.picUrl = picUrl;
            return this;
        }

        public Builder shareUrl(String shareUrl) {
            content.shareUrl = shareUrl;
            return this;
        }

        public Builder circleShare(boolean circleShare) {
            content.circleShare = circleShare;
            return this;
        }

        public Builder circleShareType(int circleShareType) {
            content.circleShareType = circleShareType;
            return this;
        }

        public Builder circleShareId(String circleShareId) {
            content.circleShareId = circleShareId;
            return this;
        }

        public Builder copyToShare(boolean copyToShare) {
            content.copyToShare = copyToShare;
            return this;
        }

        public Builder miniProgramPath(String miniProgramPath) {
            content.miniProgramPath = miniProgramPath;
            return this;
        }

        /**
         * No field is required or checked: unset strings stay null, booleans false and numbers 0.
         */
        public ShareContent build() {
            return content;
        }
    }
}
