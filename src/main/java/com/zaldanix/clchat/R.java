package com.zaldanix.clchat;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f050021;
        public static int blue = 0x7f050022;
        public static int green = 0x7f05005d;
        public static int message_received_background = 0x7f050231;
        public static int message_received_foreground = 0x7f050232;
        public static int message_sent_background = 0x7f050233;
        public static int message_sent_foreground = 0x7f050234;
        public static int red = 0x7f050276;
        public static int titlebar = 0x7f050283;
        public static int white = 0x7f050286;
    }

    public static final class dimen {
        private dimen() {}

        public static int fab_margin = 0x7f060090;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f07008b;
        public static int ic_launcher_foreground = 0x7f07008c;
        public static int message_received_drawable = 0x7f0700aa;
        public static int message_sent_drawable = 0x7f0700ab;
    }

    public static final class id {
        private id() {}

        public static int SecondFragment = 0x7f08000c;
        public static int TopicFragment = 0x7f08000f;
        public static int action_FirstFragment_to_SecondFragment = 0x7f080035;
        public static int action_SecondFragment_to_FirstFragment = 0x7f080036;
        public static int action_new_topic = 0x7f080047;
        public static int action_settings = 0x7f080048;
        public static int buttonSend = 0x7f08006a;
        public static int button_second = 0x7f08006b;
        public static int editTextSend = 0x7f0800b3;
        public static int fab = 0x7f0800be;
        public static int linearLayoutMessages = 0x7f0800f6;
        public static int nav_graph = 0x7f080138;
        public static int nav_host_fragment_content_main = 0x7f08013a;
        public static int progress = 0x7f080162;
        public static int scrollViewMessages = 0x7f080179;
        public static int textViewMessage = 0x7f0801d3;
        public static int textview_second = 0x7f0801dd;
        public static int toolbar = 0x7f0801e3;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001c;
        public static int content_main = 0x7f0b001d;
        public static int fragment_second = 0x7f0b002e;
        public static int fragment_topic = 0x7f0b002f;
        public static int message_received = 0x7f0b0043;
        public static int message_sent = 0x7f0b0044;
    }

    public static final class menu {
        private menu() {}

        public static int menu_main = 0x7f0d0000;
        public static int menu_topics = 0x7f0d0001;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;
    }

    public static final class navigation {
        private navigation() {}

        public static int nav_graph = 0x7f0f0000;
    }

    public static final class string {
        private string() {}

        public static int action_settings = 0x7f11001b;
        public static int app_name = 0x7f11001d;
        public static int first_data = 0x7f11002e;
        public static int new_topic = 0x7f110093;
        public static int next = 0x7f110094;
        public static int previous = 0x7f11009a;
        public static int question = 0x7f11009b;
        public static int second_data = 0x7f1100a0;
        public static int second_fragment_label = 0x7f1100a1;
        public static int send = 0x7f1100a2;
        public static int topic = 0x7f1100a6;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_CLChat = 0x7f120057;
        public static int Theme_CLChat = 0x7f120213;
        public static int Theme_CLChat_AppBarOverlay = 0x7f120214;
        public static int Theme_CLChat_PopupOverlay = 0x7f120215;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f140000;
        public static int data_extraction_rules = 0x7f140001;
    }
}
