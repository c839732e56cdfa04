package com.selvato.tamagandroid;

public final class R {
    public static final class array {
        public static final int resetListArray=0x7f060000;
        public static final int resetListArrayValues=0x7f060001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int balai=0x7f020001;
        public static final int calin1=0x7f020002;
        public static final int calin2=0x7f020003;
        public static final int coeur=0x7f020004;
        public static final int dead=0x7f020005;
        public static final int easteregg1=0x7f020006;
        public static final int easteregg2=0x7f020007;
        public static final int faim1=0x7f020008;
        public static final int faim2=0x7f020009;
        public static final int icon=0x7f02000a;
        public static final int idle1=0x7f02000b;
        public static final int idle2=0x7f02000c;
        public static final int joue1=0x7f02000d;
        public static final int joue2=0x7f02000e;
        public static final int jouet=0x7f02000f;
        public static final int lait=0x7f020010;
        public static final int lait1=0x7f020011;
        public static final int lait2=0x7f020012;
        public static final int miam=0x7f020013;
        public static final int options=0x7f020014;
        public static final int quit=0x7f020015;
        public static final int reset=0x7f020016;
        public static final int retour=0x7f020017;
        public static final int sale1=0x7f020018;
        public static final int sale2=0x7f020019;
        public static final int save=0x7f02001a;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f070000;
        public static final int LinearLayout02=0x7f070006;
        public static final int amour=0x7f070003;
        public static final int image=0x7f07000c;
        public static final int joue=0x7f070004;
        public static final int lait=0x7f070002;
        public static final int layout_options=0x7f070010;
        public static final int miam=0x7f070001;
        public static final int newGame=0x7f07000e;
        public static final int options=0x7f07000f;
        public static final int resumeGame=0x7f07000d;
        public static final int sale=0x7f070005;
        public static final int speed=0x7f070011;
        public static final int speedEdit=0x7f070013;
        public static final int speedSeek=0x7f070012;
        public static final int total_amour=0x7f070009;
        public static final int total_joue=0x7f07000a;
        public static final int total_lait=0x7f070008;
        public static final int total_miam=0x7f070007;
        public static final int total_sale=0x7f07000b;
    }
    public static final class layout {
        public static final int game=0x7f030000;
        public static final int menu=0x7f030001;
        public static final int options=0x7f030002;
    }
    public static final class string {
        public static final int amour=0x7f05001d;
        public static final int app_name=0x7f050000;
        public static final int buy=0x7f050025;
        public static final int cancel=0x7f05000d;
        public static final int coca=0x7f050021;
        public static final int death=0x7f050020;
        public static final int game=0x7f050005;
        public static final int joue=0x7f05001e;
        public static final int lait=0x7f05001c;
        public static final int loading=0x7f050022;
        public static final int menu=0x7f050004;
        public static final int miam=0x7f05001b;
        public static final int name=0x7f050010;
        public static final int nameSummary=0x7f050011;
        public static final int nettoye=0x7f05001f;
        public static final int newGame=0x7f050002;
        public static final int newsure=0x7f050007;
        public static final int notConfirmed=0x7f050026;
        public static final int notLicensied=0x7f050024;
        public static final int notLicensiedTitle=0x7f050023;
        public static final int notsure=0x7f05000c;
        public static final int options=0x7f050003;
        public static final int prefsCat=0x7f05000f;
        public static final int quit=0x7f050006;
        public static final int resetAll=0x7f050015;
        public static final int resetAllSummary=0x7f050016;
        public static final int resetCat=0x7f050014;
        public static final int resetList=0x7f050017;
        public static final int resetListSummary=0x7f050018;
        public static final int reseted=0x7f05001a;
        public static final int resetsure=0x7f050008;
        public static final int resetsureOptions=0x7f05000a;
        public static final int resetsurePet=0x7f050009;
        public static final int resumeGame=0x7f050001;
        public static final int retour=0x7f05000e;
        public static final int saved=0x7f050019;
        public static final int speed=0x7f050012;
        public static final int speedSummary=0x7f050013;
        public static final int yessure=0x7f05000b;
    }
    public static final class xml {
        public static final int prefs=0x7f040000;
    }
}
