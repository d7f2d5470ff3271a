package com.brimenia;

public final class R {

	public static final class id {
		public static final int name = 2131165207;
		public static final int bm = 2131165208;
		public static final int progress = 2131165212;
		public static final int tip = 2131165213;
		public static final int content = 2131165215;
		public static final int body = 2131165216;
		public static final int splashView = 2131165359;
	}
}
