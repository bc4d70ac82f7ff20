package ly.count.android.sdk;

public final class R {
    private R() {}

    public static final class layout {
        public static final int star_rating_layout = 0x7f0d00b6;

        private layout() {}
    }

    public static final class id {
        public static final int ratingBar = 0x7f0a02cd;

        private id() {}
    }
}
