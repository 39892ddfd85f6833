package com.caltevo.mywallet;

import com.caltevo.activity.PayResultCommonActivity;

/**
 * The result of redeeming a recharge card: the common result screen with the same extras (bianhao, status, time,
 * jine, flag, miaoshu).
 */
public class PayResultCommonChongzhiActivity extends PayResultCommonActivity {
}
