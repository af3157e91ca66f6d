package com.talnobex.components.se;

public final class R {
    public final static class integer {
        public final static int revision = 2131427355;

        private integer() {}
    }

    public final static class string {
        public final static int branch = 2131889786;

        private string() {}
    }

    public final static class raw {
        public final static int lta = 2131821031;
        public final static int mwgetat = 2131821034;
        public final static int sdta = 2131821036;

        private raw() {}
    }

    private R() {}
}
