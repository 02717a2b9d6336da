package com.torvelin.app;

/** Generated-style reference to drawables, strings and styles. */
public final class R {
    private R() {}

    public static final class drawable {
        public static int banner = 2131230799;
        public static int boomerang = 2131230800;
        public static int cacciatv = 2131230809;
        public static int canale_20 = 2131230810;
        public static int canale_5 = 2131230811;
        public static int cartoon_network = 2131230812;
        public static int cartoonito = 2131230813;
        public static int cielo = 2131230814;
        public static int cine_34 = 2131230815;
        public static int comedy_central = 2131230816;
        public static int dazn_acl_cornhole = 2131230817;
        public static int dazn_biliardotv = 2131230818;
        public static int dazn_boxing = 2131230819;
        public static int dazn_laliga_es = 2131230820;
        public static int dazn_matchroom_boxe = 2131230821;
        public static int dazn_motorvision = 2131230822;
        public static int dazn_pdc_darts = 2131230823;
        public static int dazn_rise = 2131230824;
        public static int dazn_sportstack = 2131230825;
        public static int discovery_dmax = 2131230826;
        public static int discovery_foodnetwork = 2131230827;
        public static int discovery_frisbee = 2131230828;
        public static int discovery_giallo = 2131230829;
        public static int discovery_hgtv = 2131230830;
        public static int discovery_k2 = 2131230831;
        public static int discovery_nove = 2131230832;
        public static int discovery_realtime = 2131230833;
        public static int dmax_ = 2131230834;
        public static int focus = 2131230914;
        public static int ic_launcher_square = 2131230921;
        public static int ic_logo_white = 2131230922;
        public static int img_3333620_gradiente_cerchio_anello_arancione_astratto_sfondo_gratuito_vettoriale = 2131230923;
        public static int inter_tv = 2131230924;
        public static int iris = 2131230925;
        public static int italia_2 = 2131230926;
        public static int italia_uno = 2131230927;
        public static int la5 = 2131230928;
        public static int la7 = 2131230929;
        public static int la7d = 2131230930;
        public static int lacrossetv = 2131230931;
        public static int maxresdefault = 2131230932;
        public static int mediaset_27 = 2131230933;
        public static int mediaset_boing = 2131230934;
        public static int mediaset_boing_plus = 2131230935;
        public static int mediaset_extra = 2131230936;
        public static int mediaset_italia = 2131230937;
        public static int mediaset_tgcom24 = 2131230938;
        public static int milan_tv = 2131230939;
        public static int nfl_network = 2131230940;
        public static int nick_jr = 2131230941;
        public static int nickelodeon = 2131230942;
        public static int pescatv = 2131230956;
        public static int rai = 2131230957;
        public static int rai_1 = 2131230958;
        public static int rai_2 = 2131230959;
        public static int rai_3 = 2131230960;
        public static int rai_4 = 2131230961;
        public static int rai_5 = 2131230962;
        public static int rai_gulp = 2131230963;
        public static int rai_italia = 2131230964;
        public static int rai_movie = 2131230965;
        public static int rai_news = 2131230966;
        public static int rai_premium = 2131230967;
        public static int rai_scuola = 2131230968;
        public static int rai_storia = 2131230969;
        public static int rai_yoyo = 2131230970;
        public static int raisport = 2131230971;
        public static int rds_social_tv = 2131230972;
        public static int red_bull_tv = 2131230973;
        public static int rete_4 = 2131230974;
        public static int rsi_la1 = 2131230975;
        public static int rsi_la2 = 2131230976;
        public static int rtl_102_5_tv = 2131230977;
        public static int sky_adventure = 2131230978;
        public static int sky_arte = 2131230979;
        public static int sky_atlantic = 2131230980;
        public static int sky_cinema_action = 2131230981;
        public static int sky_cinema_collection = 2131230982;
        public static int sky_cinema_comedy = 2131230983;
        public static int sky_cinema_drama = 2131230984;
        public static int sky_cinema_family = 2131230985;
        public static int sky_cinema_romance = 2131230986;
        public static int sky_cinema_stories = 2131230987;
        public static int sky_cinema_suspance = 2131230988;
        public static int sky_cinema_uno = 2131230989;
        public static int sky_collection = 2131230990;
        public static int sky_crime = 2131230991;
        public static int sky_documentaries = 2131230992;
        public static int sky_history = 2131230993;
        public static int sky_investigation = 2131230994;
        public static int sky_mtv = 2131230995;
        public static int sky_nature = 2131230996;
        public static int sky_primafila_premiere = 2131230997;
        public static int sky_serie = 2131230998;
        public static int sky_sport = 2131230999;
        public static int sky_sport_24 = 2131231000;
        public static int sky_sport_arena = 2131231001;
        public static int sky_sport_calcio = 2131231002;
        public static int sky_sport_f1 = 2131231003;
        public static int sky_sport_golf = 2131231004;
        public static int sky_sport_legend = 2131231005;
        public static int sky_sport_max = 2131231006;
        public static int sky_sport_mix = 2131231007;
        public static int sky_sport_motogp = 2131231008;
        public static int sky_sport_nba = 2131231009;
        public static int sky_sport_tennis = 2131231010;
        public static int sky_sport_uno = 2131231011;
        public static int sky_tg24 = 2131231012;
        public static int sky_uno = 2131231013;
        public static int sky_uno_plus = 2131231014;
        public static int supertv = 2131231015;
        public static int topcrime = 2131231019;
        public static int tv2000 = 2131231020;
        public static int tv8 = 2131231021;
        public static int ufc = 2131231022;
        public static int zona_dazn = 2131231023;
        public static int zona_seriea = 2131231024;
        public static int zona_serieb = 2131231025;

        private drawable() {}
    }

    public static final class raw {
        public static int spot = 2131755008;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2131820572;

        private string() {}
    }

    public static final class style {
        public static int Theme_TorveLin = 2131886364;

        private style() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {}
    }
}
