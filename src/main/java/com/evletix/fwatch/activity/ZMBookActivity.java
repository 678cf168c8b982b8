package com.evletix.fwatch.activity;

/**
 * 绘本馆：专题的 H5 页(extras title、url)，即网页界面
 */
public class ZMBookActivity extends WebViewActivity {
}
