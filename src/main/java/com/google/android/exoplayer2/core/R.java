package com.google.android.exoplayer2.core;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int exo_download_completed = 2131951861;
        public static final int exo_download_description = 2131951862;
        public static final int exo_download_downloading = 2131951863;
        public static final int exo_download_failed = 2131951864;
        public static final int exo_download_notification_channel_name = 2131951865;
        public static final int exo_download_paused = 2131951866;
        public static final int exo_download_paused_for_network = 2131951867;
        public static final int exo_download_paused_for_wifi = 2131951868;
        public static final int exo_download_removing = 2131951869;

    }
}
