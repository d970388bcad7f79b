package com.sydalix.mediacore;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static int fragment_gridlines_shader = 0x7f100004;

        public static int vertex_gridlines_shader = 0x7f10000c;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int amaro_map = 0x7f08005e;

        public static int blackboard = 0x7f08009a;

        public static int bt_video_logo = 0x7f08009e;

        public static int earlybird_blowout = 0x7f0801de;

        public static int earlybird_curves = 0x7f0801df;

        public static int earlybird_map = 0x7f0801e0;

        public static int earlybird_overlay_map = 0x7f0801e1;

        public static int equi_mask_0 = 0x7f0801f5;

        public static int equi_mask_1 = 0x7f0801f6;

        public static int inkwell_map = 0x7f080358;

        public static int kelvin_map = 0x7f08035f;

        public static int logo1 = 0x7f080377;

        public static int lomo_map = 0x7f080393;

        public static int nmap = 0x7f0803b5;

        public static int overlay_map = 0x7f0803ca;

        public static int soft_light = 0x7f0804ef;

        public static int sutro_curves = 0x7f0804f2;

        public static int sutro_edge_burn = 0x7f0804f3;

        public static int sutro_metal = 0x7f0804f4;

        public static int vignette_map = 0x7f080520;

        public static int watermark_8k = 0x7f080521;

        public static int watermark_lion = 0x7f080522;

        public static int watermark_qoocamfun = 0x7f080523;

        public static int watermark_sweepea = 0x7f080524;

        public static int watermark_watermelon = 0x7f080525;

        public static int watermarker_cherry = 0x7f080526;

        public static int xpro_map = 0x7f08052a;
    }
}
