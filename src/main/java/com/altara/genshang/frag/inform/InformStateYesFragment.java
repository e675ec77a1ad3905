package com.altara.genshang.frag.inform;

import android.support.v4.app.Fragment;

/**
 * 通知的回馈 已确认: the confirmation screen's field names this page; the screen shows both tabs
 * itself, so nothing creates it.
 */
public class InformStateYesFragment extends Fragment {
}
