package com.mivebex.nurse.activity.RegisterCommon;

/**
 * 科室选择：即 RegisterSelectDepartFourActivity（dataList 的科室，点一行返回科室名 title 和科室 id area_id），调用方用这个类名
 */
public class RegisterSelectDepartActivity extends RegisterSelectDepartFourActivity {
}
