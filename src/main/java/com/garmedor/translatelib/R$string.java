package com.garmedor.translatelib;

/**
 * Integer handles for string resources. Read the text through Resources or Context.getString,
 * never by using the number itself.
 */
public final class R$string  {

    /**
     * This holds only the resource ID. The value it points to must be looked up at runtime.
     */
    public static final int twslang_sorted_langcodes = 0x7f11024b;


    /**
     * The lang_* constants below are named after short language codes. Their order here has no
     * meaning, since each is looked up by name.
     */
    public static final int lang_en = 0x7f1100a6;

    public static final int app_name = 0x7f110024;



    public static final int lang_hi = 0x7f1100b2;





    /**
     * The next entries are user-facing messages for empty input, a missing result or a failed
     * step. They show up in the UI, so they need entries in every translated resource set.
     */
    public static final int no_translate_content = 0x7f110136;

    public static final int no_play_content = 0x7f110134;

    public static final int no_translate_result = 0x7f110137;

    public static final int bing_content_failed = 0x7f110029;


    public static final int translate = 0x7f1101c9;


    public static final int play = 0x7f110147;



    public static final int google_tkcode_failed = 0x7f110090;


    public static final int lang_jw = 0x7f1100b9;

    public static final int lang_el = 0x7f1100a5;

    public static final int translate_in_progress = 0x7f1101cc;




    public static final int lang_sq = 0x7f1100d2;

    public static final int lang_th = 0x7f1100d9;

    public static final int lang_da = 0x7f1100a3;


    public static final int lang_zu = 0x7f1100e1;


    public static final int lang_lb = 0x7f1100bf;

    public static final int lang_mr = 0x7f1100c2;


    public static final int lang_fr = 0x7f1100ac;

    public static final int lang_is = 0x7f1100b6;

    public static final int lang_kn = 0x7f1100bb;

    public static final int lang_pt = 0x7f1100cc;

    public static final int lang_ml = 0x7f1100c0;

    public static final int lang_ja = 0x7f1100b8;

    public static final int lang_vi = 0x7f1100dd;

    public static final int lang_hr = 0x7f1100b3;

    public static final int lang_pl = 0x7f1100cb;

    public static final int lang_it = 0x7f1100b7;

    public static final int lang_no = 0x7f1100c7;

    public static final int lang_cs = 0x7f1100a2;

    public static final int lang_la = 0x7f1100be;

    public static final int lang_sk = 0x7f1100cf;

    public static final int lang_sl = 0x7f1100d0;

    public static final int lang_st = 0x7f1100d4;

    public static final int lang_te = 0x7f1100d8;

    public static final int lang_ar = 0x7f11009c;

    public static final int lang_am = 0x7f11009b;

    public static final int lang_az = 0x7f11009d;

    public static final int lang_bg = 0x7f11009f;

    public static final int lang_bs = 0x7f1100a1;

    public static final int lang_bn = 0x7f1100a0;

    public static final int lang_be = 0x7f11009e;

    public static final int lang_de = 0x7f1100a4;

    public static final int lang_et = 0x7f1100a8;

    public static final int lang_es = 0x7f1100a7;

    public static final int lang_eu = 0x7f1100a9;

    public static final int lang_fa = 0x7f1100aa;

    public static final int lang_fi = 0x7f1100ab;

    public static final int lang_ne = 0x7f1100c5;

    public static final int lang_gu = 0x7f1100af;

    public static final int lang_fy = 0x7f1100ad;

    public static final int lang_ga = 0x7f1100ae;

    public static final int lang_nl = 0x7f1100c6;

    public static final int lang_ig = 0x7f1100b5;

    public static final int lang_id = 0x7f1100b4;

    public static final int lang_ko = 0x7f1100bc;

    public static final int lang_km = 0x7f1100ba;

    public static final int lang_ku = 0x7f1100bd;

    public static final int lang_or = 0x7f1100c9;

    public static final int lang_mn = 0x7f1100c1;

    public static final int lang_ms = 0x7f1100c3;

    public static final int lang_mt = 0x7f1100c4;



    public static final int lang_si = 0x7f1100ce;



    public static final int lang_so = 0x7f1100d1;



    public static final int lang_sr = 0x7f1100d3;



    public static final int lang_sv = 0x7f1100d5;



    public static final int lang_sw = 0x7f1100d6;



    public static final int lang_ta = 0x7f1100d7;



    public static final int lang_tl = 0x7f1100da;



    public static final int lang_ur = 0x7f1100dc;

    public static final int lang_tr = 0x7f1100db;

    /**
     * This name carries a region suffix after an underscore. Keep that form, because resource
     * names cannot contain hyphens.
     */
    public static final int lang_zh_CN = 0x7f1100e0;



    public static final int lang_yo = 0x7f1100df;
    public static final int lang_ha = 0x7f1100b0;
    /**
     * This name uses a three-letter code. Code lengths are not uniform across these constants.
     */
    public static final int lang_haw = 0x7f1100b1;
    public static final int lang_pa = 0x7f1100ca;
    public static final int lang_xh = 0x7f1100de;


    public static final int lang_ru = 0x7f1100cd;


    private R$string() {}
}
