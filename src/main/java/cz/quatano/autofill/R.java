package cz.quatano.autofill;

public final class R {

    public static final class id {
        public static final int bottom_sheet = 2131361926;
        public static final int data = 2131362201;
        public static final int data_header = 2131362208;
        public static final int error = 2131362306;
        public static final int layout = 2131362584;
        public static final int loading = 2131362654;
        public static final int primaryLine = 2131362845;
        public static final int recyclerView = 2131362887;
        public static final int secondaryLine = 2131362972;
    }

    public static final class layout {
        public static final int activity_autofill = 2131558578;
        public static final int holder_autofill = 2131558725;
    }

    public static final class dimen {
        public static final int autofill_header_elevation = 2131165262;
    }
}
