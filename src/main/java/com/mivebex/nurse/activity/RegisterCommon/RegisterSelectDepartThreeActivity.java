package com.mivebex.nurse.activity.RegisterCommon;

/**
 * 科室选择的末级，与 RegisterSelectDepartActivity 相同
 */
public class RegisterSelectDepartThreeActivity extends RegisterSelectDepartActivity {
}
