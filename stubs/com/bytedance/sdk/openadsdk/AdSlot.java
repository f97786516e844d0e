// Stand-in for the Pangle ad SDK (not on Maven Central): the requested ad slot.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public String codeId;
    public int imgAcceptedWidth;
    public int imgAcceptedHeight;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
