package com.zendenor.fhtNative.ui.fragment;

import com.zendenor.fhtNative.framework.AbsFragment;

/**
 * 评论和转发界面
 *
 */
public class UserComentAndTransmitFragment extends AbsFragment{
}
