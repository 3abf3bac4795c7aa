package com.selrelia.android.b2a.activity.wxapi;

/**
 * The name under which MyAccountActivity opens the withdrawal screen, EncashEnsureActivity.
 */
public class EncashMentActicity extends EncashEnsureActivity {
}
