package com.lormelia.core.ring;

public class MusicEvent {

    /**
     * Carries the selected ring as com.lormelia.core.model.RingInfo, not this package's RingInfo.
     */
    public static class MusicSelectEvent {
        private com.lormelia.core.model.RingInfo info;

        public MusicSelectEvent(com.lormelia.core.model.RingInfo info) {
            this.info = info;
        }

        public com.lormelia.core.model.RingInfo getInfo() {
            return info;
        }
    }
}
