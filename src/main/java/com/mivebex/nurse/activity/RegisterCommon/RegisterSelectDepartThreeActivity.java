package com.mivebex.nurse.activity.RegisterCommon;

/**
 * 科室选择的末级，与 RegisterSelectDepartActivity 相同（RegisterSelectDepartFourActivity 的结果 Intent 以它为类名）
 */
public class RegisterSelectDepartThreeActivity extends RegisterSelectDepartActivity {
}
