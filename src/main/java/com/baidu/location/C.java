package com.baidu.location;

import android.os.Environment;

interface C {
	public static final String i = "baidu_location_service";
	public static final String I = Environment
			.getExternalStorageDirectory().getPath() + "/baidu/tempdata";// 存放临时文件的根目录

	public static final int long_ = 202;

	public static final int if_ = 203;

	public static final int p = 27;

	public static final int t = 201;

	public static final int d_3 = 0;

	public static final int L_2 = 1;

	public static final int for_ = 2;

	public static final int k_2 = 3;

	public static final int r_2 = 4;

	public static final int O = 5120;

	public static final int E = 13;

	public static final int else_ = 12;

	public static final int q_2 = 15;

	public static final int goto_ = 14;

	public static final int Q_2 = 11;

	public static final int K = 21;

	public static final int G_2 = 22;

	public static final int o = 23;

	public static final int void_ = 24;

	public static final int do__2 = 25;

	public static final int int_ = 111;

	public static final int M_2 = 61;

	public static final int char_ = 26;

	public static final int h_2 = 31;

	public static final int byte_ = 1;

	public static final int D_2 = 53;

	public static final int l_2 = 101;

	public static final int e_2 = 42;

	public static final int x_2 = 41;

	public static final int case_ = 43;

	public static final int n_2 = 28;

	public static final int m_6 = 57;

	public static final int y = 81;

	public static final int z = 56;

	public static final int try_ = 92;

	public static final int v = 91;

	public static final int s_2 = 63;

	public static final int g_2 = 110;

	public static final int w = 71;

	public static final int N_2 = 64;

	public static final int u = 62;

	public static final int j = 206;

	public static final int f_2 = 52;

	public static final int P_2 = 205;

	public static final int C = 51;

	public static final int new_ = 208;

	public static final int H_2 = 65;

	public static final int J = 207;

	public static final int c = 209;

	public static final int b = 204;

	public static final int A = 54;

	public static final int B_2 = 55;

	public static final int F_2 = 12000;
}
