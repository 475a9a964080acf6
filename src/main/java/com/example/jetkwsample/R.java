package com.example.jetkwsample;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class id {
        public static final int EditText=0x7f040004;
        public static final int TextView=0x7f040001;
        public static final int execTestCode=0x7f040002;
        public static final int startTestset=0x7f040003;
        public static final int top=0x7f040000;
    }
    public static final class layout {
        public static final int main=0x7f020000;
        public static final int testview=0x7f020001;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
    }
}
