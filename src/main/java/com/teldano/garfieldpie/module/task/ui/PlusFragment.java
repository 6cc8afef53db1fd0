package com.teldano.garfieldpie.module.task.ui;

import android.support.v4.app.Fragment;

/**
 * 主页第三个标签（“+”）：没有自己的内容，点标签按钮弹出 MoreWindow
 */
public class PlusFragment extends Fragment {
}
