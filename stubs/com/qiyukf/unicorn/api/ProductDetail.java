// Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn; not served): its IM service cannot be
// had here, so no session opens, no message arrives and the unread count stays 0.
package com.qiyukf.unicorn.api;

public class ProductDetail {

    public static class Builder {
        public Builder setTitle(String title) {
            return this;
        }

        public Builder setDesc(String desc) {
            return this;
        }

        public Builder setPicture(String picture) {
            return this;
        }

        public Builder setUrl(String url) {
            return this;
        }

        public Builder setAlwaysSend(boolean alwaysSend) {
            return this;
        }

        public ProductDetail create() {
            return new ProductDetail();
        }
    }
}
