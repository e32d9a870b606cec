/*
 * Declares an activity subclass of BasicActivity with no members of its own.
 */
package com.zendenor.fhtNative.ui.activity;

import com.zendenor.fhtNative.framework.BasicActivity;

public class UserPer_MyPackageActivity extends BasicActivity {

}
