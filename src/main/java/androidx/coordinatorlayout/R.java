package androidx.coordinatorlayout;

public final class R {

    private R() {
    }

    public static final class attr {
        public static int coordinatorLayoutStyle = 2130968877;
        public static int keylines = 2130969153;
        public static int layout_anchor = 2130969164;
        public static int layout_anchorGravity = 2130969165;
        public static int layout_behavior = 2130969166;
        public static int layout_dodgeInsetEdges = 2130969215;
        public static int layout_insetEdge = 2130969225;
        public static int layout_keyline = 2130969226;
        public static int statusBarBackground = 2130969567;

        private attr() {
        }
    }

    public static final class id {
        public static int bottom = 2131361905;
        public static int end = 2131362002;
        public static int left = 2131362123;
        public static int none = 2131362204;
        public static int right = 2131362245;
        public static int start = 2131362315;
        public static int top = 2131362372;

        private id() {
        }
    }

    public static final class style {
        public static int Widget_Support_CoordinatorLayout = 2131821660;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CoordinatorLayout = {2130969153, 2130969567};
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int[] CoordinatorLayout_Layout = {16842931, 2130969164, 2130969165, 2130969166, 2130969215, 2130969225, 2130969226};
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;

        private styleable() {
        }
    }
}
