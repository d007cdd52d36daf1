// Stand-in for the Aliyun player's AliyunLocalSource (com.aliyun.vodplayer.media): a video address, which nothing here plays (the address is kept).
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {
    private final String source;

    private AliyunLocalSource(String source) {
        this.source = source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public void setSource(String source) {
            this.source = source;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source);
        }
    }
}
